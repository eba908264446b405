/*
 * Draws a row's fill, border and focus ring as a modifier node that paints around its content.
 * Focus events update a private flag and invalidate drawing, and draw() then reads that flag to
 * choose which fill, border and ring to paint. The shape's outline is cached and reused while the
 * layout size stays the same.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusEventModifierNode
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.SemanticsModifierNode
import androidx.compose.ui.node.invalidateDraw
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Draws a row's rest fill and border, or, while focused, the focused fill and a ring (outside the
 * shape when [ringStandsOff]). The outline is cached until the shape or size changes.
 */
internal class NovaFocusRingNode(
    var shape: Shape,
    var ring: Color,
    var focusedFill: Color,
    var restFill: Color,
    var restBorder: Color,
    var restBorderWidth: Dp,
    var ringStandsOff: Boolean,
) : Modifier.Node(), DrawModifierNode, FocusEventModifierNode, SemanticsModifierNode {
    /**
     * Outline built for cachedSize; it is reused on each draw whose size matches.
     */
    var cachedOutline: Outline? = null
    /**
     * Packed size the cached outline was made for; 0L before the first draw.
     */
    private var cachedSize = 0L
    private var focused = false

    override fun onFocusEvent(focusState: FocusState) {
        // Only a change in hasFocus redraws; repeated events with the same focus state do nothing.
        if (focused != focusState.hasFocus) {
            focused = focusState.hasFocus
            invalidateDraw()
        }
    }

    override fun SemanticsPropertyReceiver.applySemantics() {}

    override fun ContentDrawScope.draw() {
        val packed = size.packedValue
        val outline = cachedOutline?.takeIf { cachedSize == packed } ?: shape.createOutline(size, layoutDirection, this).also {
            cachedOutline = it
            cachedSize = packed
        }
        // Focused with an Unspecified focusedFill falls back to restFill.
        val fill = if (focused && focusedFill.isSpecifiedColor()) focusedFill else restFill
        if (fill.isSpecifiedColor()) drawOutline(outline, fill)
        if (!focused && restBorderWidth > 0.dp) drawOutline(outline, restBorder, style = Stroke(restBorderWidth.toPx()))
        // Content is drawn after the fills and border and before the ring, so the ring paints over
        // it.
        drawContent()
        if (focused && ring.isSpecifiedColor()) {
            val width = 2.dp.toPx()
            // The stroke is centred on the outline, so 2.dp becomes 4.dp when standing off and
            // 2.dp of it lies outside the shape.
            drawOutline(outline, ring, style = Stroke(if (ringStandsOff) width * 2 else width))
        }
    }

    private fun Color.isSpecifiedColor() = this != Color.Unspecified
}
