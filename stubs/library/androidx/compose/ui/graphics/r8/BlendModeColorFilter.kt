// Stands for the optimized build's BlendModeColorFilter(blendMode, color) with both as their values (5 is SrcIn):
// hands on to ui-graphics' BlendModeColorFilter(color, blendMode).
package androidx.compose.ui.graphics.r8

import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color

fun BlendModeColorFilter(blendMode: Int, color: Long) =
    androidx.compose.ui.graphics.BlendModeColorFilter(Color(color.toULong()), BlendMode(blendMode))
