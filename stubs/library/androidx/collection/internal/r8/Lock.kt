// Stands for the optimized build's Lock.horizontal/verticalGradient-8A-3gB4$default, Brush.horizontal/verticalGradient
// relocated onto Lock; bits 1-3 of the mask leave startX, endX and the tile mode at their defaults.
package androidx.collection.internal.r8

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

object Lock {
    @JvmStatic fun `horizontalGradient_8A_3gB4$default`(colors: List<Color>, startX: Float, endX: Float, mask: Int): Brush =
        Brush.horizontalGradient(colors, if (mask and 2 != 0) 0f else startX, if (mask and 4 != 0) Float.POSITIVE_INFINITY else endX)

    /** Brush.verticalGradient(colorStops) the same way: bits 1-3 leave startY, endY and the tile mode at their defaults. */
    @JvmStatic fun `verticalGradient_8A_3gB4$default`(colorStops: Array<Pair<Float, Color>>, startY: Float, endY: Float, mask: Int): Brush =
        Brush.verticalGradient(*colorStops, startY = if (mask and 2 != 0) 0f else startY, endY = if (mask and 4 != 0) Float.POSITIVE_INFINITY else endY)
}
