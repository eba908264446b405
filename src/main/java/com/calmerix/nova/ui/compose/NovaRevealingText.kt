/*
 * Sizes a text box to a fixed number of lines and lets a coroutine scroll the rest of the text
 * through it. The line height comes from the style, and both the box's maximum height and the
 * scroll step equal that height times lineBudget. A LaunchedEffect passes the step, the pass count
 * and the shared ScrollState to revealingTextScroll, and the draw step fades the edges only while
 * that state is scrolling.
 */
package com.calmerix.nova.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isSpecified

/**
 * A label that shows [lineBudget] lines and, when its text is longer, glides through the rest and
 * back ([revealingTextScroll]); [singlePass] runs one pass, else [passes]. Edges fade while it moves.
 */
@Composable
fun NovaRevealingText(
    text: String,
    singlePass: Boolean = false,
    passes: Int = 2,
    color: Color = Color.Unspecified,
    scrimColor: Color = Color.Transparent,
    fontSize: TextUnit = TextUnit.Unspecified,
    modifier: Modifier = Modifier,
    maxLines: Int = Int.MAX_VALUE,
    lineBudget: Int = 2,
    fontWeight: FontWeight? = null,
    textStyle: TextStyle? = null,
) {
    // Explicit fontSize and fontWeight override textStyle's, because merge takes the argument's
    // specified values.
    val style = (textStyle ?: TextStyle.Default).merge(TextStyle(fontSize = fontSize, fontWeight = fontWeight))
    val density = LocalDensity.current
    val lineHeight = with(density) {
        // Line height falls back to 1.3 times the font size, then to 18dp. A 14sp font with no
        // line height gives 18.2sp, about 18.2dp at font scale 1, so two lines cap the box near
        // 36.4dp.
        val h = if (style.lineHeight.isSpecified) style.lineHeight else if (style.fontSize.isSpecified) style.fontSize * 1.3f else TextUnit.Unspecified
        if (h.isSpecified) h.toDp() else 18.dp
    }
    val scroll = rememberScrollState()
    val stepPx = with(density) { (lineHeight * lineBudget).toPx() }
    val fadePx = with(density) { 6.dp.toPx() }
    // The effect restarts on a new text, singlePass or passes, but not on a changed stepPx.
    // singlePass forces one pass whatever passes holds.
    LaunchedEffect(text, singlePass, passes) { revealingTextScroll(stepPx, if (singlePass) 1 else passes, scroll) }
    // The offscreen layer keeps the DstIn masks from erasing what lies behind the box. Disabled
    // scrolling leaves the effect as the only thing that moves the text.
    Box(
        modifier
            .heightIn(max = lineHeight * lineBudget)
            .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
            .drawWithContent {
                drawContent()
                // The fades show only while a scroll is running, so at rest the clipped text ends
                // sharply.
                if (scroll.isScrollInProgress) {
                    // DstIn scales the text by the gradient's alpha, fading the top 6dp, but only
                    // once the text has left its top position.
                    if (scroll.value > 0) drawRect(Brush.verticalGradient(listOf(Color.Transparent, Color.Black), 0f, fadePx), size = Size(size.width, fadePx), blendMode = BlendMode.DstIn)
                    // The bottom mask mirrors the top one and is dropped once the scroll reaches
                    // maxValue.
                    if (scroll.value < scroll.maxValue) drawRect(Brush.verticalGradient(listOf(Color.Black, Color.Transparent), size.height - fadePx, size.height), Offset(0f, size.height - fadePx), Size(size.width, fadePx), blendMode = BlendMode.DstIn)
                }
            }
            .verticalScroll(scroll, enabled = false),
    ) {
        Text(text, color = color, maxLines = maxLines, style = style.copy(background = scrimColor))
    }
}

/** The optimized build's call form; bit n of [defaults] leaves parameter n (from 0) at its default. */
fun NovaRevealingText(
    text: String, singlePass: Boolean, passes: Int, color: Color, scrimColor: Color, fontSize: TextUnit,
    modifier: Modifier?, maxLines: Int, lineBudget: Int, fontWeight: FontWeight?, textStyle: TextStyle?,
    composer: Composer, changed: Int, defaults: Int,
) {
    // Bit 0, the text, is never tested. With defaults 0b100, passes falls back to 2 and every
    // other argument is used as given.
    fun d(bit: Int) = defaults and (1 shl bit) != 0
    val body: @Composable () -> Unit = {
        NovaRevealingText(
            text, if (d(1)) false else singlePass, if (d(2)) 2 else passes, if (d(3)) Color.Unspecified else color,
            if (d(4)) Color.Transparent else scrimColor, if (d(5)) TextUnit.Unspecified else fontSize,
            if (d(6) || modifier == null) Modifier else modifier, if (d(7)) Int.MAX_VALUE else maxLines,
            if (d(8)) 2 else lineBudget, if (d(9)) null else fontWeight, if (d(10)) null else textStyle,
        )
    }
    // At runtime a composable lambda takes the composer and a change mask as extra arguments,
    // which is what this cast depends on.
    @Suppress("UNCHECKED_CAST")
    (body as (Composer, Int) -> Unit)(composer, changed)
}
