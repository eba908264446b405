// Stands for the optimized build's Animation.m, R8 outlines (a few lines cut out of their callers)
// that it parked on androidx.compose.animation.core.Animation, told apart by their parameters:
// the Compose node hash write (Composer.updateRememberedValue + Composer.apply with
// ComposeUiNode.SetCompositeKeyHash), the DrawScope transform end (canvas restore, size put back),
// a data class hashCode step ((acc + value.hashCode()) * multiplier) and toString concatenations;
// item$default is LazyListScope.item(key, content) with contentType left to its default.
package androidx.compose.animation.core.r8

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.r8.item
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawContext

object Animation {
    @JvmStatic fun <T> m(hash: Int, composer: Composer, value: Int, setter: Function2<T, Int, Unit>) {
        composer.updateRememberedValue(hash)
        @Suppress("UNCHECKED_CAST")
        composer.apply(value, setter as T.(Int) -> Unit)
    }

    @JvmStatic fun m(drawContext: DrawContext, size: Long) {
        drawContext.canvas.restore()
        drawContext.size = Size(size)
    }

    @JvmStatic fun m(drawContext: androidx.core.view.r8.MenuHostHelper, size: Long) = m(drawContext.context, size)

    @JvmStatic fun m(value: Any?, acc: Int, multiplier: Int): Int = (acc + value.hashCode()) * multiplier

    @JvmStatic fun m(sb: StringBuilder, value: Any?, end: String): String = sb.append(value).append(end).toString()

    @JvmStatic fun m(sb: StringBuilder, value: Int, end: Char): String = sb.append(value).append(end).toString()

    @JvmStatic fun m(value: Long, end: String, sb: StringBuilder): String = sb.append(value).append(end).toString()

    @JvmStatic fun m(value: Int, start: String, end: String): String = start + value + end

    @JvmStatic fun m(start: String, value: Any?, end: String): String = start + value + end

    @JvmStatic fun m(a: String, b: Int, c: String, d: Int, e: String): String = a + b + c + d + e

    @JvmStatic fun `item$default`(scope: LazyListScope, key: Any?, content: ComposableLambda) = scope.item(key, null, content)
}
