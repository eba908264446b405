/*
 * Measures two content slots, the title in the first and an optional value in the second. It
 * compares their max intrinsic widths plus a 12dp gap against the available width to choose the
 * side-by-side or stacked placement.
 */
package com.calmerix.nova.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

// Title and optional value on one line with the value at the end; when both
// do not fit, the value is stacked under the title at full width.
object NovaPlaySetupTitleFirst : MultiContentMeasurePolicy {
    override fun MeasureScope.measure(
        contentMeasurables: List<List<Measurable>>,
        constraints: Constraints,
    ): MeasureResult {
        val firstMeasurable = contentMeasurables[0]
        val secondMeasurable = contentMeasurables[1]
        // The title slot needs at least one measurable because first() throws on an empty list,
        // while the value slot may be empty.
        val titleMeasurables = firstMeasurable.first()
        val valueMeasurables = secondMeasurable.firstOrNull()

        // An unbounded width counts as infinite, so the stacked branch is never taken.
        val availableWidth = if (constraints.hasBoundedWidth) constraints.maxWidth else Constraints.Infinity
        val gapWidth = 12f.dp.roundToPx()

        val idealTitleWidth = titleMeasurables.maxIntrinsicWidth(Constraints.Infinity)
        val valueWidth = valueMeasurables?.maxIntrinsicWidth(Constraints.Infinity) ?: 0

        // Example: a 200px title, a 12px gap and a 100px value give 312, which exceeds 280px
        // available, so the value is stacked. A zero-width value never causes stacking.
        if (valueMeasurables != null && valueWidth != 0 && idealTitleWidth + gapWidth + valueWidth > availableWidth) {
            // Not enough room side by side: stack the value under the title.
            val weightedPlaceables = titleMeasurables.measure(Constraints(maxWidth = availableWidth))
            val titlePlaceables = valueMeasurables.measure(Constraints(maxWidth = availableWidth))

            val width = availableWidth
            val height = max(weightedPlaceables.height + titlePlaceables.height, constraints.minHeight)

            return layout(
                width,
                height,
                emptyMap(),
            ) {
                weightedPlaceables.place(0, 0)
                titlePlaceables.place(0, weightedPlaceables.height)
            }
        } else {
            // Title at its ideal width, value gets what is left after the gap.
            val weightedPlaceables = titleMeasurables.measure(Constraints(maxWidth = min(idealTitleWidth, availableWidth)))
            // Example: with 400px available, a 200px title and a 12px gap leave 188px for the
            // value. A negative remainder is clamped to 0.
            val remainingWidth = availableWidth - weightedPlaceables.width - gapWidth
            val titlePlaceables = valueMeasurables?.measure(
                Constraints(maxWidth = if (remainingWidth < 0) 0 else remainingWidth),
            )

            // With an unbounded width the layout wraps its content. Otherwise it fills the max
            // width, which puts the value at the far edge.
            val width = if (!constraints.hasBoundedWidth) {
                weightedPlaceables.width + gapWidth + (titlePlaceables?.width ?: 0)
            } else {
                availableWidth
            }
            val height = max(weightedPlaceables.height, max(titlePlaceables?.height ?: 0, constraints.minHeight))

            return layout(
                width,
                height,
                emptyMap(),
            ) {
                // Both children are centred vertically within the final height, which includes
                // minHeight.
                weightedPlaceables.place(0, ((height - weightedPlaceables.height) / 2f).roundToInt())
                titlePlaceables?.place(width - titlePlaceables.width, ((height - titlePlaceables.height) / 2f).roundToInt())
            }
        }
    }
}
