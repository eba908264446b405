/*
 * Pointer-input handler for an edge panel drag. On each invocation it builds four callbacks over
 * the same PanelDrag: start calls begin, end and cancel both call end, and each move goes to
 * NovaPlaySetupLambda19 with the shared dragWidthPx state and the onLeft flag. awaitEachGesture
 * then runs NovaTextFieldGestureHandler with these callbacks once per gesture, so one set of
 * callback objects serves every drag.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

import com.calmerix.nova.ui.NovaPlaySetupLambda19

class NovaEdgePanelDragHandler(
    val drag: PanelDrag,
    val onLeft: Boolean,
    val dragWidthPx: MutableState<Float>,
) : PointerInputEventHandler {
    override suspend operator fun PointerInputScope.invoke() {
        val onDragStart = NovaEdgePanelDragBeginLambda(drag, 0)
        val onDragEnd = NovaEdgePanelDragEndLambda(drag, 0)
        val onDragCancel = NovaEdgePanelDragEndLambda(drag, 1)
        val onDrag = NovaPlaySetupLambda19(drag, dragWidthPx, onLeft, 1)
        awaitEachGesture(
            NovaTextFieldGestureHandler(onDragStart, onDrag, onDragEnd, onDragCancel, null, 1)
        )
    }
}
