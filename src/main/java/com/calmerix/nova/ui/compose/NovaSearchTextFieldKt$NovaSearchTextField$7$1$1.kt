package com.calmerix.nova.ui.compose

import androidx.compose.foundation.r8.realLambda
import kotlin.coroutines.Continuation

/**
 * The optimized build's app name for foundation's stylus-handwriting gesture (StylusHandwritingNode$suspendingPointerInputModifierNode$1$1:
 * a stylus moving past the touch slop starts handwriting on [node]); hands on to that library class.
 */
@Suppress("UNCHECKED_CAST")
class `NovaSearchTextFieldKt$NovaSearchTextField$7$1$1`(node: Any?, continuation: Continuation<*>?) : (Any?, Any?) -> Any? {
    private val real = realLambda("androidx.compose.foundation.text.handwriting.StylusHandwritingNode\$suspendingPointerInputModifierNode\$1\$1",
        node, continuation) as (Any?, Any?) -> Any?

    override fun invoke(p1: Any?, p2: Any?): Any? = real(p1, p2)
}
