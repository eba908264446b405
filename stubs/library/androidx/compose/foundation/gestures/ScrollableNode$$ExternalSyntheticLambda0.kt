// Stands for the optimized build's merged lambda of foundation's drag node (DragGestureNode$initializePointerInputNode$1),
// picked by classId: 1 the drag-cancel callback, 2 the touch-slop check; hands on to those library lambdas.
package androidx.compose.foundation.gestures

import androidx.compose.foundation.r8.realStatic

class `ScrollableNode$$ExternalSyntheticLambda0`(private val node: Any, private val classId: Int) : () -> Any? {
    override fun invoke(): Any? = realStatic("androidx.compose.foundation.gestures.DragGestureNode\$initializePointerInputNode\$1",
        if (classId == 1) "invoke\$lambda\$2" else "invoke\$lambda\$3", node)
}
