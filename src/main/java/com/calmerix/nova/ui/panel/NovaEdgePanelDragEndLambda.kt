/*
 * Drag end and cancel callback: whatever the variant, invoking it calls end on the captured
 * PanelDrag.
 */
package com.calmerix.nova.ui.panel

class NovaEdgePanelDragEndLambda(
    val drag: PanelDrag,
    val variant: Int,
) : () -> Unit {
    override operator fun invoke() {
        when (variant) {
            0, 1, 2 -> {
                drag.end()
            }
            else -> {
                drag.end()
            }
        }
    }
}
