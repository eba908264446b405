// Stands for ui-graphics' private CanvasDrawScope.strokePaint (the cached stroke paint), which the optimized
// build's merged lambda reads and sets; hands on to that field by reflection.
package androidx.compose.ui.graphics.drawscope.r8

import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope

private val strokePaintField by lazy { CanvasDrawScope::class.java.getDeclaredField("strokePaint").apply { isAccessible = true } }

var CanvasDrawScope.strokePaint: Paint?
    get() = strokePaintField.get(this) as Paint?
    set(value) = strokePaintField.set(this, value)
