package com.calmerix.nova.ui.compose

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em

// Label style for the HUD chrome: the semi-bold chrome family with wide letter spacing.
object NovaChromeType {
    /**
     * emphasis is letter spacing in em of the font size. At 10.sp the default 0.22 gives 2.2 sp.
     */
    fun label(size: TextUnit, emphasis: Float = 0.22f): TextStyle = TextStyle(
        fontFamily = NovaChromeFamily,
        fontSize = size,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = emphasis.em,
    )
}
