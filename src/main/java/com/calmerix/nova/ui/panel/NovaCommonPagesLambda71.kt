/*
 * Draws a horizontal slider at the vertical centre of the draw area in three layers, painted in
 * order. The filled line lies on top of the track, and the thumb lies on top of both.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

// Draws a slider track: the full-width track line, the filled part up to the clamped fraction [percent],
// and a round thumb kept inside the track.
internal class NovaCommonPagesLambda71(
    private val percent: Float,
    private val trackColor: Color,
    private val indicatorColor: Color,
) : Function1<DrawScope, Unit> {
    override operator fun invoke(p1: DrawScope) {
        val scope = p1
        val centreY = scope.size.height / 2f
        val trackEnd = scope.size.width
        val fillEnd = percent.coerceIn(0f, 1f) * trackEnd
        scope.drawLine(
            color = trackColor,
            start = Offset(0f, centreY),
            end = Offset(trackEnd, centreY),
            strokeWidth = scope.run { 6.dp.toPx() },
            cap = StrokeCap.Round,
        )
        scope.drawLine(
            color = indicatorColor,
            start = Offset(0f, centreY),
            end = Offset(fillEnd, centreY),
            strokeWidth = scope.run { 6.dp.toPx() },
            cap = StrokeCap.Round,
        )
        // Capping the radius at half the width keeps it no larger than trackEnd - radius, so the
        // coerceIn for the thumb centre always has a valid range. Capping it at centreY keeps the
        // circle within the height. For example, width 100 px, height 20 px and 8 dp = 16 px give
        // radius 10, with the centre kept within 10..90.
        val radius = minOf(scope.run { 8.dp.toPx() }, trackEnd / 2f, centreY)
        scope.drawCircle(
            color = indicatorColor,
            radius = radius,
            center = Offset(fillEnd.coerceIn(radius, trackEnd - radius), centreY),
        )
    }
}
