/*
 * Positions children that were already measured, choosing the arrangement from kind and reading
 * first and second as placeables or, in the grid case, as lists. Kinds 0 and 1 put the label at
 * the left and right-align the value against maxValueW, centring both within height h. Kind 1 also
 * accepts a missing value. Kinds 2 and 3 pin both to the top and shift the value by h minus or
 * plus maxValueW. No measuring happens here, so the caller must pass objects matching the kind or
 * the casts throw.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.ui.layout.Placeable

/**
 * Placement body for title-and-value rows. [kind] selects the arrangement; any kind other
 * than 0 to 3 places a grid of rows.
 */
internal class NovaTitleAndValueLayoutBlock(
    private val h: Int,
    private val maxValueW: Int,
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        when (kind) {
            0 -> scope.apply {
                val labelPlaceable = first as Placeable
                val valuePlaceable = second as Placeable
                labelPlaceable.placeRelative(0, (h - labelPlaceable.height) / 2)
                // Subtracting the width right-aligns the value: maxValueW 200 and width 50 give x
                // 150. Integer division rounds the centring offset down when the leftover height
                // is odd.
                valuePlaceable.placeRelative(maxValueW - valuePlaceable.width, (h - valuePlaceable.height) / 2)
            }
            1 -> scope.apply {
                val labelPlaceable = first as Placeable
                val valuePlaceable = second as Placeable?
                labelPlaceable.placeRelative(0, (h - labelPlaceable.height) / 2)
                // A null second places only the label.
                if (valuePlaceable != null) {
                    valuePlaceable.placeRelative(maxValueW - valuePlaceable.width, (h - valuePlaceable.height) / 2)
                }
            }
            2 -> scope.apply {
                val labelPlaceable = first as Placeable
                val valuePlaceable = second as Placeable
                labelPlaceable.placeRelative(0, 0)
                // With h 300 and maxValueW 100, the value lands at x 200.
                valuePlaceable.placeRelative(h - maxValueW, 0)
            }
            3 -> scope.apply {
                val labelPlaceable = first as Placeable
                val valuePlaceable = second as Placeable
                labelPlaceable.placeRelative(0, 0)
                valuePlaceable.placeRelative(h + maxValueW, 0)
            }
            else -> scope.apply {
                @Suppress("UNCHECKED_CAST")
                val slots = first as List<List<Placeable>>
                @Suppress("UNCHECKED_CAST")
                val colW = second as List<Number>
                // Each cell is centred vertically within its row's height.
                var y = 0
                for (row in slots.indices) {
                    for (col in slots[row].indices) {
                        val p = slots[row][col]
                        // Columns step by maxValueW plus h, so with maxValueW 80 and h 8, column 2
                        // starts at x 176.
                        val x = col * (maxValueW + h)
                        p.placeRelative(x, y + (colW[row].toInt() - p.height) / 2)
                    }
                    // Rows advance by that row's entry in second plus h, so second needs at least
                    // as many entries as slots has rows.
                    y += colW[row].toInt() + h
                }
            }
        }
    }
}
