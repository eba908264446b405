package com.calmerix.nova.ui.compose

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.RoundedCornerShape

/** A soft glow around a focused tile with [cornerRadius] dp corners; nothing while unfocused. */
fun Modifier.novaFocusableGlow(focused: Boolean, cornerRadius: Float): Modifier =
    if (focused) shadow(12.dp, RoundedCornerShape(cornerRadius.dp), clip = false, ambientColor = Color(0xFF5AA9FF), spotColor = Color(0xFF5AA9FF))
    else this
