package com.calmerix.nova.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit

/**
 * A label that shows while [expanded] (the portrait menu open), growing in and fading out with it; its
 * text is the revealing label of [maxLines] lines at [lineHeight].
 */
@Composable
internal fun NovaRevealingText(
    text: String, expanded: Boolean, maxLines: Int, color: Color, fontSize: TextUnit, lineHeight: TextUnit, fontWeight: FontWeight?, textStyle: TextStyle,
) {
    AnimatedVisibility(expanded, enter = fadeIn() + expandHorizontally(), exit = fadeOut() + shrinkHorizontally()) {
        com.calmerix.nova.ui.compose.NovaRevealingText(text, color = color, fontSize = fontSize, maxLines = maxLines, lineBudget = maxLines,
            fontWeight = fontWeight, textStyle = textStyle.copy(lineHeight = lineHeight))
    }
}
