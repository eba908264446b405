package com.calmerix.nova.ui.panel

import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.foundation.contextmenu.ContextMenuColors
import androidx.compose.foundation.contextmenu.ContextMenuScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.text.selection.OffsetDisplacementThreshold
import androidx.compose.foundation.text.selection.`SelectionMagnifierKt$animatedSelectionMagnifier$1$$ExternalSyntheticLambda0`
import androidx.compose.foundation.text.selection.UnspecifiedSafeOffsetVectorConverter
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import com.calmerix.nova.GameAttachNovaLiveBitrate1
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Three-argument composable callback whose body is picked by [classId]. */
class NovaCommonPagesChoiceLeadingLambda(
    val draw: Function<*>,
    val option: Any?,
    val classId: Int,
) : (Any?, Any?, Any?) -> Any? {

    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        when (classId) {
            0 -> {
                val rowScope = o as RowScope
                val composer = o1 as ComposerImpl
                val flags = (o2 as Number).toInt()
                // The standard Compose changed-flag test: bit 0 forces execution, and skipping is
                // allowed only when the masked bits 0x11 equal 16.
                if (composer.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    (draw as (Any?, Any?, Any?) -> Any?).invoke(option as NovaOption, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val columnScopeInstance = o as ColumnScopeInstance
                val composer = o1 as ComposerImpl
                val flags = (o2 as Number).toInt()
                if (composer.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    // The ContextMenuScope is created on first composition and reused on later
                    // recompositions.
                    var rememberedValue = composer.rememberedValue()
                    if (rememberedValue == Composer.Companion.Empty) {
                        rememberedValue = ContextMenuScope()
                        composer.updateRememberedValue(rememberedValue)
                    }
                    val scope = rememberedValue as ContextMenuScope
                    val function1 = draw as (ContextMenuScope) -> Unit
                    val colors = option as ContextMenuColors
                    // Cleared before the builder runs so items from the previous pass are not
                    // duplicated; each pass rebuilds the list.
                    scope.composables.clear()
                    function1.invoke(scope)
                    scope.Content(colors, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val modifier = o as Modifier
                val composer = o1 as ComposerImpl
                (o2 as Number).toInt()
                // Every remember slot below sits inside this group; endReplaceGroup must match it
                // on the single return path.
                composer.startReplaceGroup(759876635)
                val targetOffset = draw as () -> Offset
                var rememberedState = composer.rememberedValue()
                if (rememberedState == Composer.Companion.Empty) {
                    // derivedStateOf tracks reads inside the target lambda and notifies only when
                    // the resulting offset changes.
                    rememberedState = AnchoredGroupPath.derivedStateOf(targetOffset)
                    composer.updateRememberedValue(rememberedState)
                }
                val state = rememberedState as State<Offset>
                var rememberedValue = composer.rememberedValue()
                if (rememberedValue == Composer.Companion.Empty) {
                    // The Animatable starts at the current target, so the first frame does not
                    // animate.
                    rememberedValue = Animatable(Offset(state.value.packedValue), UnspecifiedSafeOffsetVectorConverter, OffsetDisplacementThreshold, 8)
                    composer.updateRememberedValue(rememberedValue)
                }
                val animatable = rememberedValue as Animatable<Offset, AnimationVector2D>
                val changed = composer.changedInstance(animatable)
                var rememberedValue2 = composer.rememberedValue()
                // The effect body is rebuilt when the animatable instance changes.
                if (changed || rememberedValue2 == Composer.Companion.Empty) {
                    rememberedValue2 = GameAttachNovaLiveBitrate1(state, animatable, null, 13)
                    composer.updateRememberedValue(rememberedValue2)
                }
                // Keyed on Unit, the effect starts once per composition and is not restarted when
                // the remembered body changes.
                AnchoredGroupPath.LaunchedEffect(composer, Unit, rememberedValue2 as Function2<CoroutineScope, Continuation<Unit>, Any?>)
                val internalState: AnimationState<Offset, AnimationVector2D> = animatable.internalState
                val function2 = option as (() -> Offset) -> Modifier
                val changed4 = composer.changed(internalState)
                var rememberedValue4 = composer.rememberedValue()
                if (changed4 || rememberedValue4 == Composer.Companion.Empty) {
                    // The magnifier reads the animation state lazily through this lambda, rebuilt
                    // when the state object changes.
                    rememberedValue4 = `SelectionMagnifierKt$animatedSelectionMagnifier$1$$ExternalSyntheticLambda0`(internalState, 0)
                    composer.updateRememberedValue(rememberedValue4)
                }
                val invoke = function2.invoke(rememberedValue4 as () -> Offset) as Modifier
                composer.endReplaceGroup()
                return invoke
            }
        }
    }
}
