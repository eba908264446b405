// Stands for the optimized build's BoxWithConstraintsScope.getMaxWidth-D9Ej5fM() ("-" as "_"),
// the maxWidth getter with its Dp unboxed to a Float; hands on to maxWidth.
package androidx.compose.foundation.layout.r8

import androidx.compose.foundation.layout.BoxWithConstraintsScope

fun BoxWithConstraintsScope.getMaxWidth_D9Ej5fM(): Float = maxWidth.value
