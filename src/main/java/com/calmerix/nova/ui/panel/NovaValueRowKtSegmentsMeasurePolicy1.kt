/*
 * Lays out segments in a row with a gap of 4 dp, rounded to pixels, between neighbours, and fits
 * their natural widths to the width available. Segments that are too wide together shrink in
 * proportion, and spare room is either split evenly or added equally to each one. Children are
 * measured at fixed widths and placed left to right, each centred in the tallest child's height.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

object NovaValueRowKtSegmentsMeasurePolicy1 : MeasurePolicy {

    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val gap = 4.dp.roundToPx()
        var widths = measurables.map { it.maxIntrinsicWidth(Int.MAX_VALUE) }
        val gaps = (measurables.size - 1).coerceAtLeast(0) * gap
        val natural = widths.sum()
        val available = constraints.maxWidth - gaps
        // count is at least 1, so the divisions below never divide by zero.
        val count = measurables.size.coerceAtLeast(1)
        // With unbounded width or a natural total of 0, segments keep their natural widths.
        // Example with a 4 px gap, segments of 50, 80 and 70, and a max width of 300: available is
        // 292, and the even share of 97 covers the widest, so every segment gets 97.
        if (constraints.hasBoundedWidth && natural > 0) {
            widths = if (natural > available) {
                // Shrink every segment in proportion to its natural width.
                widths.map { (it.toLong() * available / natural).toInt() }
            } else {
                val even = available / count
                if (even >= (widths.maxOrNull() ?: 0)) {
                    List(measurables.size) { even }
                } else {
                    // Share the spare space equally on top of the natural widths.
                    widths.map { (available - natural) / count + it }
                }
            }
        }
        val placeables = measurables.mapIndexed { i, measurable ->
            val width = widths[i].coerceAtLeast(0)
            measurable.measure(Constraints.fixedWidth(width))
        }
        val height = placeables.maxOfOrNull { it.height } ?: 0
        return layout(widths.sum() + gaps, height) {
            var x = 0
            placeables.forEach { it.place(x, (height - it.height) / 2); x += it.width + gap }
        }
    }
}
