package androidx.compose.foundation.text.contextmenu.modifier.r8

import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.DelegatingNode

/**
 * Stands for the optimized build's TextContextMenuGestureNode, a class private to its library file,
 * as a type the app's code can name; [ClickTextContextMenuDataProvider] builds the real node's
 * click data provider for a packed click offset. The library's own nodes are not of this type.
 */
abstract class TextContextMenuGestureNode : DelegatingNode(), CompositionLocalConsumerModifierNode {
    companion object {
        private const val NODE = "androidx.compose.foundation.text.contextmenu.modifier.TextContextMenuGestureNode"

        @JvmStatic
        fun ClickTextContextMenuDataProvider(node: Any, packedOffset: Long): TextContextMenuDataProvider {
            val outer = Class.forName(NODE)
            return Class.forName("$NODE\$ClickTextContextMenuDataProvider")
                .getDeclaredConstructor(outer, Long::class.javaPrimitiveType, Class.forName("kotlin.jvm.internal.DefaultConstructorMarker"))
                .apply { isAccessible = true }.newInstance(node, packedOffset, null) as TextContextMenuDataProvider
        }
    }
}
