package com.calmerix.nova.ui.panel

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitHorizontalTouchSlopOrCancellation
import androidx.compose.foundation.gestures.horizontalDrag
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.positionChange

/**
 * One gesture, run inside awaitEachGesture: a horizontal drag past the touch slop calls [onStart],
 * then [onDrag] with each change and its horizontal move, then [onEnd] when the pointer lifts or
 * [onCancel] when the drag is taken. Its one caller ([NovaEdgePanelDragHandler]) passes kind 1
 * and no [extra].
 */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun NovaTextFieldGestureHandler(
    onStart: (Offset) -> Unit,
    onDrag: (PointerInputChange, Float) -> Unit,
    onEnd: () -> Unit,
    onCancel: () -> Unit,
    extra: Any?,
    kind: Int,
): suspend AwaitPointerEventScope.() -> Unit = {
    val down = awaitFirstDown(requireUnconsumed = false)
    var overSlop = 0f
    val start = awaitHorizontalTouchSlopOrCancellation(down.id) { change, over ->
        change.consume()
        overSlop = over
    }
    if (start != null) {
        onStart(start.position)
        onDrag(start, overSlop)
        if (horizontalDrag(start.id) { onDrag(it, it.positionChange().x) }) onEnd() else onCancel()
    }
}
