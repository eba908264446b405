// Stands for the optimized build's DrawContext.transform (its clipRect and scale), read through a field it names
// mOnInvalidateMenuCallback and typed DrawResult, and its DrawTransform.clipRect-N_I0leg(l, t, r, b, op):
// hands on to DrawContext.transform and DrawTransform.clipRect with the ClipOp's value.
package androidx.compose.ui.draw.r8

import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.drawscope.DrawContext

class DrawResult(private val transform: androidx.compose.ui.graphics.drawscope.DrawTransform) {
    fun clipRect_N_I0leg(left: Float, top: Float, right: Float, bottom: Float, clipOp: Int) =
        transform.clipRect(left, top, right, bottom, if (clipOp == 0) ClipOp.Difference else ClipOp.Intersect)

    /** DrawTransform.scale-0AR0LA0(scaleX, scaleY, pivot) with the pivot as its packed Long. */
    fun scale_0AR0LA0(scaleX: Float, scaleY: Float, pivot: Long) = transform.scale(scaleX, scaleY, androidx.compose.ui.geometry.Offset(pivot))
}

val DrawContext.mOnInvalidateMenuCallback: Any get() = DrawResult(transform)

// CacheDrawScope's cache params' size (BuildDrawCacheParams.getSize-NH-jbRc) as its packed Long.
fun androidx.compose.ui.draw.BuildDrawCacheParams.getSize_NH_jbRc(): Long = (size.width.toRawBits().toLong() shl 32) or (size.height.toRawBits().toLong() and 0xffffffffL)
