/*
 * Drag-start callback for the edge panel: in every variant it calls begin on the captured
 * PanelDrag and ignores the offset it receives.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.ui.geometry.Offset

class NovaEdgePanelDragBeginLambda(
    val drag: PanelDrag,
    val variant: Int,
) : (Offset) -> Unit {
    override operator fun invoke(it: Offset) {
        when (variant) {
            0 -> {
                drag.begin()
            }
            else -> {
                drag.begin()
            }
        }
    }
}
