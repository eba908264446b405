/*
 * Side panel content composed by NovaPanelFrameLambda23 in wide layouts, inside its
 * LocalNovaStreamCover provider. It remembers a dismiss callback keyed on the progress Animatable
 * instance and wraps content in a remembered composable lambda. It then calls NovaEdgePanel with
 * the side, the computed dp width, a full-screen flag, the drag state and drag enablement. When
 * shouldExecute reports no work, it skips to the end of its group and keeps the previous output.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.r8.Expect_jvmKt
import androidx.compose.ui.unit.Dp

import com.calmerix.nova.ui.NovaPlaySetupLambda35

internal class NovaPanelFrameLambda26(
    val scope: BoxWithConstraintsScope,
    val side: NovaEdge,
    val panelWidth: Dp,
    val width: NovaPanelWidth,
    val progress: Animatable<Float, AnimationVector1D>,
    val drag: PanelDrag,
    val dragEnabled: Boolean,
    val content: ComposableLambdaImpl,
) : Function2<Composer?, Int?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(composer: Composer?, changed: Int?) {
        val composerImpl = composer as ComposerImpl
        val flags = changed as Int
        if (composerImpl.shouldExecute(flags and 1, (flags and 3) != 2)) {
            // Only the Full width setting marks the panel as full screen.
            val isFullScreen = width == NovaPanelWidth.Full
            // changedInstance compares by identity, so a new Animatable rebuilds the callback; the
            // first composition finds Composer.Empty and builds it as well.
            val changedInstance = composerImpl.changedInstance(progress)
            var onDismiss = composerImpl.rememberedValue()
            if (changedInstance || onDismiss === Composer.Empty) {
                onDismiss = NovaPanelFrameLambda1(progress, 0)
                composerImpl.updateRememberedValue(onDismiss)
            }
            val panelContent = Expect_jvmKt.rememberComposableLambda(
                1958589592,
                NovaPlaySetupLambda35(content, 3),
                composerImpl
            )
            NovaEdgePanel(
                scope,
                side,
                panelWidth,
                isFullScreen,
                onDismiss as Function0<Unit>,
                drag,
                dragEnabled,
                panelContent,
                composerImpl,
                12582912
            )
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
}
