// Stands for the optimized build's name (a merged class) of two foundation pointer loops, picked by classId; hands
// on to the library's own: 0 SelectionGesturesKt$updateSelectionTouchMode$1$1 (reports touch or mouse to [first]),
// 1 RightClickGesturesKt$onRightClickDown$2 (a right-click press hands its position to [first]).
package androidx.compose.foundation.text.selection.r8

import androidx.compose.foundation.r8.realLambda
import kotlin.coroutines.Continuation

@Suppress("UNCHECKED_CAST")
class `SelectionGesturesKt$updateSelectionTouchMode$1$1`(first: Any?, continuation: Continuation<*>?, classId: Int) : (Any?, Any?) -> Any? {
    private val real = realLambda(
        if (classId == 0) "androidx.compose.foundation.text.selection.SelectionGesturesKt\$updateSelectionTouchMode\$1\$1"
        else "androidx.compose.foundation.text.contextmenu.gestures.RightClickGesturesKt\$onRightClickDown\$2",
        first, continuation,
    ) as (Any?, Any?) -> Any?

    override fun invoke(p1: Any?, p2: Any?): Any? = real(p1, p2)
}
