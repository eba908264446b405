// Stands for the optimized build's DrawScope.getDrawContext() typed MenuHostHelper: the scope's DrawContext, with
// its packed size (getSize-NH-jbRc), canvas and transform (read as mOnInvalidateMenuCallback, a DrawResult).
package androidx.core.view.r8

import androidx.compose.ui.draw.r8.DrawResult
import androidx.compose.ui.graphics.drawscope.DrawContext
import androidx.compose.ui.graphics.drawscope.r8.getSize_NH_jbRc

class MenuHostHelper(val context: DrawContext) {
    fun getSize_NH_jbRc(): Long = context.getSize_NH_jbRc()
    fun getCanvas() = context.canvas
    val mOnInvalidateMenuCallback: Any get() = DrawResult(context.transform)
}
