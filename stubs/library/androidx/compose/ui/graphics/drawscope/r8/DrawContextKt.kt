// Stands for the optimized build's DrawContext.getSize-NH-jbRc(): DrawContext.size as its packed Long
// (width's float bits high, height's low).
package androidx.compose.ui.graphics.drawscope.r8

import androidx.compose.ui.graphics.drawscope.DrawContext

fun DrawContext.getSize_NH_jbRc(): Long = (size.width.toRawBits().toLong() shl 32) or (size.height.toRawBits().toLong() and 0xffffffffL)
