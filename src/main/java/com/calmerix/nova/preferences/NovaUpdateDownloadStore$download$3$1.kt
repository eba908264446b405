package com.calmerix.nova.preferences

import androidx.compose.foundation.r8.realLambda
import kotlin.coroutines.Continuation

/**
 * The optimized build's app name for foundation's drag-node body (DragGestureNode$initializePointerInputNode$1$1: drag
 * detection on [scope] handing to the start, end, cancel, slop-check and drag callbacks); hands on to that library class.
 */
@Suppress("UNCHECKED_CAST")
class `NovaUpdateDownloadStore$download$3$1`(
    scope: Any?, node: Any?, onDragStart: Any?, onDragEnd: Any?, onDragCancel: Any?, shouldAwaitTouchSlop: Any?, onDrag: Any?,
    continuation: Continuation<*>?,
) : (Any?, Any?) -> Any? {
    private val real = realLambda("androidx.compose.foundation.gestures.DragGestureNode\$initializePointerInputNode\$1\$1",
        scope, node, onDragStart, onDragEnd, onDragCancel, shouldAwaitTouchSlop, onDrag, continuation) as (Any?, Any?) -> Any?

    override fun invoke(p1: Any?, p2: Any?): Any? = real(p1, p2)
}
