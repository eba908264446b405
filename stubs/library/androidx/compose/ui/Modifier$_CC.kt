// Stands for the optimized build's Modifier$-CC draw calls: DrawScope.drawRoundRect (and drawRect with a brush, drawLine) with its
// defaulted parameters (the mask's bits leave style, alpha, color filter and blend mode at their
// defaults) and its Offset, Size and CornerRadius packed as two float bit patterns in a Long. The string-concatenation outline m(a, b, c) is a + b + c.
package androidx.compose.ui

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope

@Suppress("ClassName", "UNUSED_PARAMETER")
object `Modifier$_CC` {
    private fun first(packed: Long) = Float.fromBits((packed shr 32).toInt())
    private fun second(packed: Long) = Float.fromBits(packed.toInt())

    @JvmStatic fun `drawRoundRect_u_Aw5IA$default`(scope: DrawScope, color: Long, topLeft: Long, size: Long, cornerRadius: Long, mask: Int) =
        scope.drawRoundRect(Color(color.toULong()), Offset(first(topLeft), second(topLeft)), Size(first(size), second(size)),
            CornerRadius(first(cornerRadius), second(cornerRadius)))

    @JvmStatic fun `drawRoundRect_ZuiqVtQ$default`(scope: DrawScope, brush: Brush, topLeft: Long, size: Long, cornerRadius: Long, style: Any?, mask: Int) =
        scope.drawRoundRect(brush, Offset(first(topLeft), second(topLeft)), Size(first(size), second(size)),
            CornerRadius(first(cornerRadius), second(cornerRadius)))

    /** DrawScope.drawRect(brush, ...); bit 2 of the mask leaves the size at its default (the rest of the scope), bit 3 alpha. */
    @JvmStatic fun `drawRect_AsUm42w$default`(scope: DrawScope, brush: Brush, topLeft: Long, size: Long, alpha: Float, style: Any?, mask: Int) =
        scope.drawRect(brush, Offset(first(topLeft), second(topLeft)),
            if (mask and 4 != 0) Size(scope.size.width - first(topLeft), scope.size.height - second(topLeft)) else Size(first(size), second(size)),
            if (mask and 8 != 0) 1f else alpha)

    /** DrawScope.drawLine(color, start, end, strokeWidth, cap); the mask's higher bits leave path effect, alpha, filter and blend at their defaults. */
    @JvmStatic fun `drawLine_NGM6Ib0$default`(scope: DrawScope, color: Long, start: Long, end: Long, strokeWidth: Float, cap: Int, mask: Int) =
        scope.drawLine(Color(color.toULong()), Offset(first(start), second(start)), Offset(first(end), second(end)), strokeWidth,
            if (cap == 1) StrokeCap.Round else if (cap == 2) StrokeCap.Square else StrokeCap.Butt)

    /** The optimized build's string-concatenation outline m(a, b, c): a + b + c. */
    @JvmStatic fun m(a: String, b: String, c: String): String = a + b + c
}
