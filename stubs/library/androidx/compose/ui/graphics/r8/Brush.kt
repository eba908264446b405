// Stands for the optimized build's Brush.RectangleShape and Brush.Paint(), ui-graphics' RectangleShape
// (RectangleShapeKt) and Paint() (AndroidPaint_androidKt) relocated onto Brush.
package androidx.compose.ui.graphics.r8

import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Shape

object Brush {
    @JvmField val RectangleShape: Shape = androidx.compose.ui.graphics.RectangleShape

    @JvmStatic fun Paint(): Paint = androidx.compose.ui.graphics.Paint()
}
