// Stands for the optimized build's DrawContext.transform, read through a field it names
// mOnInvalidateMenuCallback and typed DrawResult, and its DrawTransform.clipRect-N_I0leg(l, t, r, b, op):
// hands on to DrawContext.transform and DrawTransform.clipRect with the ClipOp's value.
package androidx.compose.ui.draw.r8

import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.drawscope.DrawContext

class DrawResult(private val transform: androidx.compose.ui.graphics.drawscope.DrawTransform) {
    fun clipRect_N_I0leg(left: Float, top: Float, right: Float, bottom: Float, clipOp: Int) =
        transform.clipRect(left, top, right, bottom, if (clipOp == 0) ClipOp.Difference else ClipOp.Intersect)
}

val DrawContext.mOnInvalidateMenuCallback: Any get() = DrawResult(transform)
