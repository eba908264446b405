/*
 * Serves three draw-time callbacks from one class, chosen by classId. Ids 0 and 1 set a graphics
 * layer's alpha to value. Any other id converts value to pixels with the scope's density, then
 * draws the content inside a clip rectangle that drops that many pixels from the end side.
 */
package com.calmerix.nova.ui

import androidx.compose.animation.core.r8.Animation
import androidx.compose.ui.draw.r8.DrawResult
import androidx.compose.ui.draw.r8.mOnInvalidateMenuCallback
import androidx.compose.ui.graphics.drawscope.r8.getSize_NH_jbRc
import androidx.compose.ui.unit.r8.toPx_0680j_4
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope
import androidx.compose.ui.node.LayoutNodeDrawScope
import androidx.compose.ui.unit.LayoutDirection

class NovaGameDetailOverviewLambda3(
    val classId: Int,
    val value: Float
) : (Any) -> Any {
    override fun invoke(p1: Any): Any {
        when (classId) {
            0 -> {
                (p1 as ReusableGraphicsLayerScope).alpha = this.value
                // Returns Unit because the callback type is declared as (Any) -> Any.
                return Unit
            }
            1 -> {
                (p1 as ReusableGraphicsLayerScope).alpha = this.value
                return Unit
            }
            else -> {
                // Clips `value` away from the end edge of the content, following the layout direction
                val scope = p1 as LayoutNodeDrawScope
                val canvasDrawScope = scope.canvasDrawScope
                // value is converted with the scope's density, so the trimmed width scales with
                // the screen.
                val toPx = scope.toPx_0680j_4(this.value)
                if (scope.layoutDirection == LayoutDirection.Ltr) {
                    // Width comes from the high 32 bits of the packed size. For a 300 px width and
                    // a 20 px value, the right edge of the clip is 280.
                    val intBitsToFloat = java.lang.Float.intBitsToFloat((canvasDrawScope.drawContext.getSize_NH_jbRc() shr 32).toInt()) - toPx
                    // Height comes from the low 32 bits, so the clip always spans the full height.
                    val intBitsToFloat2 = java.lang.Float.intBitsToFloat((scope.getSize_NH_jbRc() and 4294967295L).toInt())
                    val drawContext = canvasDrawScope.drawContext
                    val size = drawContext.getSize_NH_jbRc()
                    // The canvas is saved before clipping. The finally block hands the context and
                    // the saved size to Animation.m even if drawContent throws.
                    drawContext.canvas.save()
                    try {
                        (drawContext.mOnInvalidateMenuCallback as DrawResult).clipRect_N_I0leg(0.0f, 0.0f, intBitsToFloat, intBitsToFloat2, 1)
                        scope.drawContent()
                    } finally {
                        Animation.m(drawContext, size)
                    }
                } else {
                    // In right-to-left layouts the clip starts at the converted value and runs to
                    // the full width, so with 300 px and 20 px the region 20 to 300 is drawn.
                    val intBitsToFloat3 = java.lang.Float.intBitsToFloat((scope.getSize_NH_jbRc() shr 32).toInt())
                    val intBitsToFloat4 = java.lang.Float.intBitsToFloat((4294967295L and scope.getSize_NH_jbRc()).toInt())
                    val drawContext2 = canvasDrawScope.drawContext
                    val size2 = drawContext2.getSize_NH_jbRc()
                    drawContext2.canvas.save()
                    try {
                        (drawContext2.mOnInvalidateMenuCallback as DrawResult).clipRect_N_I0leg(toPx, 0.0f, intBitsToFloat3, intBitsToFloat4, 1)
                        scope.drawContent()
                    } finally {
                        Animation.m(drawContext2, size2)
                    }
                }
                return Unit
            }
        }
    }
}
