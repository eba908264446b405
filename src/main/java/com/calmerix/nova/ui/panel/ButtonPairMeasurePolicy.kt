/*
 * Lays out exactly two button slots as a pair. The first child of each slot is measured. If both
 * fit in equal halves of the width, split by a 6dp gap with each half at least 96dp, they sit side
 * by side at one shared height. Otherwise both are stretched to the full width and stacked with an
 * 8dp gap, first slot on top.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

object ButtonPairMeasurePolicy : MultiContentMeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<List<Measurable>>,
        constraints: Constraints,
    ): MeasureResult {
        // Only the first child of each slot is used. An empty slot makes first() throw, and extra
        // children are never measured or placed.
        val primary = measurables[0].first()
        val secondary = measurables[1].first()
        val gap = 6.dp.roundToPx()
        val primaryIntrinsicWidth = primary.maxIntrinsicWidth(Constraints.Infinity)
        val secondaryIntrinsicWidth = secondary.maxIntrinsicWidth(Constraints.Infinity)
        val totalWidth = if (constraints.hasBoundedWidth) {
            constraints.maxWidth
        } else {
            primaryIntrinsicWidth + gap + secondaryIntrinsicWidth
        }
        // At density 1, a maxWidth of 300 gives (300 - 6) / 2 = 147 per button.
        val itemWidth = (totalWidth - gap) / 2
        val minButtonWidth = 96.dp.roundToPx()

        // Side by side only when both buttons fit in an equal half of the width.
        if (itemWidth >= minButtonWidth &&
            primaryIntrinsicWidth <= itemWidth &&
            secondaryIntrinsicWidth <= itemWidth
        ) {
            // The taller of the two minimum heights at itemWidth, so both buttons get the same
            // fixed height.
            val buttonHeight = maxOf(
                primary.minIntrinsicHeight(itemWidth),
                secondary.minIntrinsicHeight(itemWidth),
            )
            val primaryPlaceable: Placeable = primary.measure(
                Constraints.fixed(width = itemWidth, height = buttonHeight),
            )
            val secondaryPlaceable: Placeable = secondary.measure(
                Constraints.fixed(width = itemWidth, height = buttonHeight),
            )

            return layout(totalWidth, buttonHeight) {
                primaryPlaceable.place(0, 0)
                // Anchoring to the right edge absorbs the division remainder. With width 301,
                // itemWidth is 147 and the second button starts at 154, which leaves a 7 px gap.
                secondaryPlaceable.place(totalWidth - itemWidth, 0)
            }
        }

        val verticalGap = 8.dp.roundToPx()
        // Height is left at 0 to Infinity, so the incoming height limit does not bound the stacked
        // buttons.
        val stackedConstraints = Constraints(minWidth = totalWidth, maxWidth = totalWidth)
        val primaryPlaceable = primary.measure(stackedConstraints)
        val secondaryPlaceable = secondary.measure(stackedConstraints)
        val totalHeight = primaryPlaceable.height + verticalGap + secondaryPlaceable.height

        return layout(totalWidth, totalHeight) {
            primaryPlaceable.place(0, 0)
            secondaryPlaceable.place(0, primaryPlaceable.height + verticalGap)
        }
    }
}
