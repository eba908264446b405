// Stands for the optimized build's DrawScope.getSize-NH-jbRc(): DrawScope.size as its packed Long
// (width's float bits high, height's low).
package androidx.compose.ui.graphics.drawscope.r8

import androidx.compose.ui.graphics.drawscope.DrawScope

fun DrawScope.getSize_NH_jbRc(): Long = (size.width.toRawBits().toLong() shl 32) or (size.height.toRawBits().toLong() and 0xffffffffL)

// DrawScope.getCenter-F1C5BW0() as its packed Long, getLayoutDirection() and getDrawContext() (typed MenuHostHelper,
// which wraps the DrawContext) called by their JVM names.
fun DrawScope.getCenter_F1C5BW0(): Long = (center.x.toRawBits().toLong() shl 32) or (center.y.toRawBits().toLong() and 0xffffffffL)
fun DrawScope.getLayoutDirection() = layoutDirection
fun DrawScope.getDrawContext() = androidx.core.view.r8.MenuHostHelper(drawContext)
