// Stands for the optimized build's uses of foundation's MarqueeModifierNode (a class private to its file): the node
// is seen as its public base Modifier.Node; its measured content and container widths (private properties) are
// read by reflection through their getters, as nothing public reaches them.
package androidx.compose.foundation.r8

import androidx.compose.ui.Modifier

typealias MarqueeModifierNode = Modifier.Node

private fun MarqueeModifierNode.width(getter: String) =
    Class.forName("androidx.compose.foundation.MarqueeModifierNode").getDeclaredMethod(getter).apply { isAccessible = true }.invoke(this) as Int

val MarqueeModifierNode.contentWidth: Int get() = width("getContentWidth")
val MarqueeModifierNode.containerWidth: Int get() = width("getContainerWidth")
