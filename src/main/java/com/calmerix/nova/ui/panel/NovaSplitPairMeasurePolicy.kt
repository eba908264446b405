/*
 * Measures the two halves of the armed pair and decides whether they sit side by side or stack,
 * then records that choice in the shared arrangement that the focus-link callbacks read. The width
 * is the larger of slotPx and the two preferred widths (each floored at 96dp) plus a 6dp gap. When
 * fills is set and the width is bounded, the full max width is used instead, clamped to the
 * constraints. Side by side, both halves share one fixed height. Stacked, each half takes the full
 * width and they are placed one above the other.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

internal class NovaSplitPairMeasurePolicy(
    private val fills: Boolean,
    private val slotPx: Int,
    private val arrangement: SplitPairArrangement,
) : MultiContentMeasurePolicy {
    override fun MeasureScope.measure(measurables: List<List<Measurable>>, constraints: Constraints): MeasureResult {
        val left = measurables[0].first()
        val right = measurables[1].first()
        val gapPx = 6.dp.roundToPx()
        val minHalfPx = 96.dp.roundToPx()
        val prefLeft = left.maxIntrinsicWidth(Int.MAX_VALUE)
        val prefRight = right.maxIntrinsicWidth(Int.MAX_VALUE)
        val naturalW =
            (maxOf(slotPx, maxOf(prefLeft, minHalfPx) + gapPx + maxOf(prefRight, minHalfPx)))
                .let { requested ->
                    if (fills && constraints.hasBoundedWidth) constraints.maxWidth else requested
                }
                .coerceAtMost(if (constraints.hasBoundedWidth) constraints.maxWidth else Int.MAX_VALUE)
                .coerceAtLeast(constraints.minWidth)
        // Example: with naturalW 300 and a 6px gap, available is 294. Preferred widths of 100 and
        // 120 fit within the halves of 147 each, giving 147/147. Preferred widths of 80 and 200
        // give [94, 200].
        val available = naturalW - gapPx

        val split: IntArray? = when {
            // Both halves fit at their natural widths: split evenly where both still fit.
            prefLeft + prefRight <= available -> {
                val half = available / 2
                val rest = available - half
                when {
                    prefLeft <= half && prefRight <= rest -> intArrayOf(half, rest) // 50/50
                    prefRight > rest -> intArrayOf(available - prefRight, prefRight) // right capped
                    else -> intArrayOf(prefLeft, available - prefLeft) // left capped
                }
            }
            // Floors fit but naturals don't: keep the left natural, remainder to the right.
            left.minIntrinsicWidth(Int.MAX_VALUE) + right.minIntrinsicWidth(Int.MAX_VALUE) <= available -> {
                // The left half is capped at its preferred width and at the space that leaves the
                // right half its minimum intrinsic width, and the right half takes the remainder.
                val leftW = available.coerceAtMost(prefLeft).coerceAtMost(available - right.minIntrinsicWidth(Int.MAX_VALUE))
                intArrayOf(leftW, available - leftW)
            }
            else -> null
        }
        // When neither the preferred nor the minimum widths fit, split is null and the halves
        // stack. The flag is written only when it actually changes.
        if (arrangement.stacked != (split == null)) arrangement.stacked = split == null

        val width = naturalW
        return if (split != null) {
            val leftW = split[0]
            val rightW = split[1]
            // The row height is the taller of the two minimum intrinsic heights at the chosen
            // widths, and each half is then centered vertically within it.
            val h = maxOf(left.minIntrinsicHeight(leftW), right.minIntrinsicHeight(rightW))
            val lp = left.measure(Constraints.fixed(leftW, h))
            val rp = right.measure(Constraints.fixed(rightW, h))
            layout(width, h) {
                lp.placeRelative(x = 0, y = (h - lp.height) / 2)
                rp.placeRelative(x = leftW + gapPx, y = (h - rp.height) / 2)
            }
        } else {
            val childConstraints = Constraints(
                minWidth = width,
                maxWidth = width,
                minHeight = 0,
                maxHeight = Constraints.Infinity
            )
            val lp = left.measure(childConstraints)
            val rp = right.measure(childConstraints)
            // Kind 0 places the halves with placeRelative, stacking the right half below the left
            // one with the gap between them.
            layout(width, lp.height + gapPx + rp.height, emptyMap(), NovaSplitPairPlacement(lp, rp, gapPx, 0))
        }
    }
}
