// Stands for the optimized build's BoxWithConstraintsScope.getMaxWidth-D9Ej5fM ("-" as "_"), the scope's
// maxWidth read as the Dp's float value; hands on to BoxWithConstraintsScope.maxWidth.
package androidx.compose.foundation.layout.r8

import androidx.compose.foundation.layout.BoxWithConstraintsScope

fun BoxWithConstraintsScope.getMaxWidth_D9Ej5fM(): Float = maxWidth.value
