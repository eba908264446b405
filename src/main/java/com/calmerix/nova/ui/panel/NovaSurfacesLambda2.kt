/*
 * Restartable content body that builds a panel frame from captured panel state and settings. When
 * the group must run, it remembers a close reference for the current state, picks either cleared
 * semantics or a plain Modifier, and remembers a callback tied to the frame-present flag. It then
 * wraps button and content rendering in a remembered composable lambda and hands all of these to
 * NovaPanelFrame. Otherwise it skips the whole group.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.r8.Expect_jvmKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.ClearAndSetSemanticsElement
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import com.calmerix.nova.ui.NovaHostConsoleLambda12
import com.calmerix.nova.ui.NovaHostConsoleKtLambda30 as NovaHostConsoleLambda30
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function4

class NovaSurfacesLambda2(
    @JvmField val `$state`: NovaPanelState,
    @JvmField val `$hideSemantics`: Boolean,
    @JvmField val `$width`: NovaPanelWidth,
    @JvmField val `$explicitWidth`: Boolean,
    @JvmField val `$scrim`: NovaScrim,
    @JvmField val `$reduceMotion`: Boolean,
    @JvmField val `$framePresent`: MutableState<Boolean>,
    @JvmField val `$onButtonAction`: Function1<*, *>,
    @JvmField val `$buttons`: List<*>,
    @JvmField val `$content`: Function4<*, *, *, *, *>,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int
        // Unless the low two bits of changed equal 2, the inputs count as changed and the body
        // runs; otherwise the composer decides whether the group can be skipped.
        if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
            val state = `$state`
            val `edge` = state.edge
            val stateChanged = composer.changed(state)
            var closeAction = composer.rememberedValue()
            // The close reference is rebuilt whenever a different state instance arrives, so
            // onDismiss closes the state currently shown; on first composition the slot holds
            // Composer.Empty.
            if (stateChanged || closeAction === Composer.Empty) {
                val reference = state::close
                composer.updateRememberedValue(reference)
                closeAction = reference
            }
            val `semantics`: Modifier
            if (`$hideSemantics`) {
                // Separate group keys give the remembered semantics lambda its own slot, so
                // toggling hideSemantics does not shift later remembered values.
                composer.startReplaceGroup(103934971)
                var properties = composer.rememberedValue()
                if (properties === Composer.Empty) {
                    properties = NovaSurfacesLambda7(8)
                    composer.updateRememberedValue(properties)
                }
                `semantics` = ClearAndSetSemanticsElement(
                    properties as Function1<SemanticsPropertyReceiver, Unit>,
                )
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(103935915)
                composer.endReplaceGroup()
                `semantics` = Modifier
            }
            val `onDismiss` = closeAction as Function0<*>
            // This value has no key, so it is built only on first composition.
            var frameCallback = composer.rememberedValue()
            if (frameCallback === Composer.Empty) {
                frameCallback = NovaHostConsoleLambda12(24, `$framePresent` as MutableState<Any?>)
                composer.updateRememberedValue(frameCallback)
            }
            // The fixed key keeps one lambda instance across recompositions, with its captured
            // state, buttons and content updated in place.
            val panelContent = Expect_jvmKt.rememberComposableLambda(
                1221099193,
                NovaHostConsoleLambda30(state, `$onButtonAction`, `$buttons`, `$content`, 13),
                composer,
            )
            NovaPanelFrame(
                `edge`,
                `$width`,
                `$explicitWidth`,
                `onDismiss`,
                frameCallback as Function0<*>,
                `semantics`,
                `$scrim`,
                `$reduceMotion`,
                panelContent,
                composer,
                100687872,
                0,
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
