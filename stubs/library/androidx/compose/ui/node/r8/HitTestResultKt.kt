// Stands for the optimized build's HitTestResultKt.currentValueOf, a relocated static: hands on
// to androidx.compose.ui.node.currentValueOf (CompositionLocalConsumerModifierNode).
package androidx.compose.ui.node.r8

import androidx.compose.runtime.CompositionLocal
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.currentValueOf as realCurrentValueOf

object HitTestResultKt {
    @JvmStatic
    fun <T> currentValueOf(node: CompositionLocalConsumerModifierNode, local: CompositionLocal<T>): T =
        node.realCurrentValueOf(local)
}
