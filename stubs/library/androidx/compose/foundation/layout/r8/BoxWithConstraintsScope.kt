// Stands for the optimized build's BoxWithConstraintsScope.getMaxWidth-D9Ej5fM / getMaxHeight-D9Ej5fM ("-" as "_"),
// the scope's maxWidth / maxHeight read as the Dp's float value; hand on to BoxWithConstraintsScope.maxWidth / maxHeight.
package androidx.compose.foundation.layout.r8

import androidx.compose.foundation.layout.BoxWithConstraintsScope

fun BoxWithConstraintsScope.getMaxWidth_D9Ej5fM(): Float = maxWidth.value

fun BoxWithConstraintsScope.getMaxHeight_D9Ej5fM(): Float = maxHeight.value
