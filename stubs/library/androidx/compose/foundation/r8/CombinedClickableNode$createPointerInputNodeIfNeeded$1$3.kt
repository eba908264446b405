// Stands for the optimized build's name of foundation's CombinedClickableNode press lambda
// (CombinedClickableNode$createPointerInputNodeIfNeeded$1$3: the press interaction while enabled); hands on to that class.
package androidx.compose.foundation.r8

import kotlin.coroutines.Continuation

@Suppress("UNCHECKED_CAST")
class `CombinedClickableNode$createPointerInputNodeIfNeeded$1$3`(node: Any, continuation: Continuation<*>?) : (Any?, Any?, Any?) -> Any? {
    private val real = realLambda("androidx.compose.foundation.CombinedClickableNode\$createPointerInputNodeIfNeeded\$1\$3", node, continuation)
        as (Any?, Any?, Any?) -> Any?

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = real(p1, p2, p3)
}
