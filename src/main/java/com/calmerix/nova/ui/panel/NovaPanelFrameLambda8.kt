/*
 * Composes NovaPanelSheet again with the exact arguments captured at construction and the composer
 * it is handed; the flags it passes come from updateChangedFlags applied to a fixed value.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.unit.Dp

class NovaPanelFrameLambda8(
    val scope: BoxScope,
    val maxPanelHeight: Dp,
    val isFullScreen: Boolean,
    val onDismissPanel: Function0<Unit>,
    val openDragState: PanelDrag,
    val dragEnabled: Boolean,
    val content: ComposableLambda,
    changedFlags: Int,
) : Function2<Composer?, Int?, Unit> {
    override operator fun invoke(composer: Composer?, changed: Int?) {
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(1572865)
        // composer!! throws NullPointerException if this is invoked with a null composer.
        NovaPanelSheet(
            scope,
            maxPanelHeight,
            isFullScreen,
            onDismissPanel,
            openDragState,
            dragEnabled,
            content,
            composer!!,
            updateChangedFlags
        )
    }
}
