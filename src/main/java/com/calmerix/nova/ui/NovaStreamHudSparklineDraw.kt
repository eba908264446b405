/*
 * Draws a small sparkline of the values into a DrawScope in four layers: a faint bottom guide
 * line, a faint top guide line, a translucent area under the curve, and the curve as a rounded
 * stroke. Both Path objects are reset and rebuilt through their underlying Android paths on every
 * call. The caller must therefore pass AndroidPath instances, which may be reused across frames.
 */
package com.calmerix.nova.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.AndroidPath
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

internal class NovaStreamHudSparklineDraw(
    private val values: List<Float>,
    private val fillPath: Path,
    private val linePath: Path,
    private val color: Color,
    private val alpha: Float,
) : Function1<DrawScope, Unit> {
    override fun invoke(drawScope: DrawScope) {
        // Fewer than two points, or a canvas with no width or height, draws nothing.
        if (values.size < 2 || drawScope.size.width <= 0f || drawScope.size.height <= 0f) return

        val minValue = values.minOrNull() ?: return
        val maxValue = values.maxOrNull() ?: return
        // The vertical range has a floor of 5, so nearly flat data stays low. For example, values
        // 10 and 12 use a range of 5, not 2, and equal values all sit at height minus 1.
        val range = (maxValue - minValue).coerceAtLeast(5f)
        val stepX = drawScope.size.width / (values.size - 1).coerceAtLeast(1)
        (fillPath as AndroidPath).reset()
        (linePath as AndroidPath).reset()
        val fillAndroidPath = fillPath.internalPath
        val outlineAndroidPath = linePath.internalPath

        // One path traces the values; the other also starts and ends on the bottom edge so it can be filled.
        values.forEachIndexed { index, value ->
            val x = index * stepX
            // Maps each value into the band from 1 to height minus 1, with the maximum at the top.
            // With height 100, min 10 and range 5, value 12 gives 100 - 2/5*98 - 1 = 59.8, and
            // value 10 gives 99.
            val y = drawScope.size.height - ((value - minValue) / range * (drawScope.size.height - 2f)) - 1f
            // fillPath receives the open trace, which is stroked last. linePath receives the shape
            // closed along the bottom edge, which is filled first.
            if (index == 0) {
                fillAndroidPath.moveTo(x, y)
                outlineAndroidPath.moveTo(x, drawScope.size.height)
                outlineAndroidPath.lineTo(x, y)
            } else {
                fillAndroidPath.lineTo(x, y)
                outlineAndroidPath.lineTo(x, y)
            }
        }

        outlineAndroidPath.lineTo((values.size - 1) * stepX, drawScope.size.height)
        outlineAndroidPath.close()

        drawScope.drawLine(
            color = color.copy(alpha = 0.2f * alpha),
            start = Offset(0f, drawScope.size.height - 1f),
            end = Offset(drawScope.size.width, drawScope.size.height - 1f),
            strokeWidth = 1f,
        )
        drawScope.drawLine(
            color = color.copy(alpha = 0.1f * alpha),
            start = Offset(0f, 1f),
            end = Offset(drawScope.size.width, 1f),
            strokeWidth = 1f,
        )
        // The area uses the default fill style at 0.18 times alpha. The stroke below uses color
        // unchanged, so the alpha argument does not fade it.
        drawScope.drawPath(linePath, color = color.copy(alpha = 0.18f * alpha))
        drawScope.drawPath(
            path = fillPath,
            color = color,
            style = Stroke(width = 2.5f, cap = StrokeCap.Round),
        )
    }
}
