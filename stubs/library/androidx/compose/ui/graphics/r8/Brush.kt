// Stands for the optimized build's Brush.RectangleShape, ui-graphics' RectangleShape (RectangleShapeKt)
// relocated onto Brush.
package androidx.compose.ui.graphics.r8

import androidx.compose.ui.graphics.Shape

object Brush {
    @JvmField val RectangleShape: Shape = androidx.compose.ui.graphics.RectangleShape
}
