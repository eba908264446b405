// Stands for the optimized build's RoundedCornerShapeKt.RoundedCornerShape_0680j_4 (mangled "-" as "_"),
// foundation's RoundedCornerShape(size: Dp) with the Dp passed as its Float value.
package androidx.compose.foundation.shape.r8

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

object RoundedCornerShapeKt {
    @JvmStatic fun RoundedCornerShape_0680j_4(size: Float) = RoundedCornerShape(size.dp)
}
