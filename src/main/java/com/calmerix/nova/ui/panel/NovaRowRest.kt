package com.calmerix.nova.ui.panel

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/** How a row looks at rest: its fill, border colour and border width. */
data class NovaRowRest(val borderWidth: Dp, val fill: Color, val border: Color)
