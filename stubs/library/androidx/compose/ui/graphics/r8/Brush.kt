// Stands for the optimized build's Brush.RectangleShape and Brush.Paint(), ui-graphics' RectangleShape
// (RectangleShapeKt) and Paint() (AndroidPaint_androidKt) relocated onto Brush, and Brush.graphicsLayer(modifier,
// block), the Modifier.graphicsLayer(block) extension (GraphicsLayerModifierKt) called as a static.
package androidx.compose.ui.graphics.r8

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer

object Brush {
    @JvmField val RectangleShape: Shape = androidx.compose.ui.graphics.RectangleShape

    @JvmStatic fun Paint(): Paint = androidx.compose.ui.graphics.Paint()

    @JvmStatic fun graphicsLayer(modifier: Modifier, block: Function1<GraphicsLayerScope, Unit>): Modifier = modifier.graphicsLayer(block)
}
