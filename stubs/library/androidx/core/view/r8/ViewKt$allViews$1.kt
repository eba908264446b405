// Stands for the optimized build's name (a merged class) of two pointer-event loops, picked by classId:
// 1 is foundation's AndroidEdgeEffectOverscrollEffect gesture (pointerInputNode$1$1; handed on to that class),
// 2 is the panel page's loop: while [first] (the page's "is top" check) says no, the page consumes every pointer event.
package androidx.core.view.r8

import androidx.compose.foundation.r8.realLambda
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import kotlin.coroutines.Continuation

@Suppress("UNCHECKED_CAST")
class `ViewKt$allViews$1`(private val first: Any?, continuation: Continuation<*>?, private val classId: Int) : (Any?, Any?) -> Any? {
    private val body: Any = when (classId) {
        1 -> realLambda("androidx.compose.foundation.AndroidEdgeEffectOverscrollEffect\$pointerInputNode\$1\$1", first, continuation)
        else -> {
            val loop: suspend AwaitPointerEventScope.() -> Unit = {
                while (true) {
                    val event = awaitPointerEvent(PointerEventPass.Initial)
                    if ((first as () -> Any?)() != true) event.changes.forEach { it.consume() }
                }
            }
            loop
        }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? = (body as (Any?, Any?) -> Any?)(p1, p2)
}
