/*
 * Shows one stack entry inside an animated content transition. For a non-null entry it remembers a
 * NovaPageScopeImpl, rebuilt when the entry changes. It then provides the scope's isTop and mayAct
 * values and focusHint as composition locals around NovaPageStackHostLambda28, which gets the
 * holder, the entry, the scope and the layout arguments. A null entry emits nothing.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.r8.shouldExecute
import android.view.View
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.internal.r8.Expect_jvmKt
import androidx.compose.runtime.saveable.SaveableStateHolder
import com.calmerix.nova.ui.compose.NovaFormFactor
import com.calmerix.nova.ui.`NovaHostConsoleKt$$ExternalSyntheticLambda12`

internal class NovaPageStackHostLambda21(
    val focusHint: NovaFocusHintState,
    val panelState: NovaPanelState,
    val view: View,
    val pageState: MutableState<NovaPage>,
    val onBack: () -> Unit,
    val lambdaState: MutableState<(() -> Unit)?>,
    holder: SaveableStateHolder,
    val flags: Int,
    val content: Function2<Composer, Int, Unit>,
    val scale: Float,
    val formFactor: NovaFormFactor,
    val density: NovaPanelDensity,
    val content2: Function4<Float, Float, Composer, Int, Unit>,
) : Function4<AnimatedContentScope, NovaStackEntry?, ComposerImpl, Int, Unit> {
    val holder: SaveableStateHolder = holder

    override fun invoke(
        scope: AnimatedContentScope,
        entry: NovaStackEntry?,
        composer: ComposerImpl,
        changed: Int,
    ): Unit {
        var intValue = changed
        // Bits 0x70 hold the entry's change state. When 0x10 and 0x20 are both clear the state is
        // unknown, so it is worked out here: 32 means changed and 16 means same. The check uses
        // changedInstance when 0x40 is set and changed otherwise.
        if (intValue and 0x30 == 0) {
            intValue = intValue or if (intValue and 0x40 == 0) {
                if (composer.changed(entry)) 32 else 16
            } else {
                if (composer.changedInstance(entry)) 32 else 16
            }
        }
        // Work runs when (intValue and 0x91) differs from 0x90, and the low bit is passed along as
        // well; otherwise skipToGroupEnd keeps what the last pass emitted.
        if (composer.shouldExecute(intValue and 1, intValue and 0x91 != 0x90)) {
            if (entry == null) return Unit
            // The page scope is rebuilt whenever the shown entry changes.
            val entryChanged = intValue and 0x70 == 32 || (intValue and 0x40 != 0 && composer.changed(entry))
            // For example, 0x20 in the 0x70 bits makes entryChanged true at once, while 0x10
            // leaves it false, so the remembered scope is kept.
            var remembered = composer.rememberedValue()
            if (entryChanged || remembered === Composer.Empty) {
                val scheduleRail = `NovaHostConsoleKt$$ExternalSyntheticLambda12`(18, lambdaState)
                remembered = NovaPageScopeImpl(panelState, entry, view, pageState, scheduleRail, onBack)
                composer.updateRememberedValue(remembered)
            }
            val pageScope = remembered as NovaPageScopeImpl
            val isTop = pageScope.isTop
            // isTop is read once, so the provided local and NovaPageStackHostLambda28 see the same
            // value within one pass.
            val providedValues = arrayOf<ProvidedValue<*>>(
                LocalNovaPageIsTop provides isTop,
                LocalNovaPageMayAct provides pageScope.mayAct,
                LocalNovaFocusHint provides focusHint,
            )
            AnchoredGroupPath.CompositionLocalProvider(
                providedValues,
                Expect_jvmKt.rememberComposableLambda(
                    -446701987,
                    NovaPageStackHostLambda28(holder, entry, pageScope, isTop, flags, panelState, content, scale, formFactor, density, content2),
                    composer,
                ),
                composer,
                48,
            )
            return Unit
        }
        composer.skipToGroupEnd()
        return Unit
    }

}
