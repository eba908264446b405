// Stands for the optimized build's Brush.applyTo with its arguments reordered (alpha, size, paint); hands
// on to SolidColor.applyTo(size, paint, alpha).
package androidx.compose.ui.graphics.r8

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.SolidColor

fun SolidColor.applyTo(alpha: Float, size: Size, paint: Paint) = applyTo(size, paint, alpha)
