/*
 * Measures one label slot and one value slot, then lays them out side by side or stacked depending
 * on how wide the value wants to be. Width comes from the constraints when bounded, and otherwise
 * from the two natural widths plus a fixed 12dp gap. The value's max intrinsic width plus the gap
 * is compared with 60% of that width. Going over it stacks the value under the label at full
 * width. Otherwise the value keeps its natural width and the label gets the rest. Insets add
 * vertical padding, and the height never falls below minHeight.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Measure policy for a title-and-value row: the value sits beside the title, or the two are
 * stacked when the value plus the gap needs more than 60% of the width.
 */
internal class NovaTitleAndValueMeasurePolicy(
    private val labelInset: Dp,
    private val valueInset: Dp,
    private val stackGap: Dp,
) : MultiContentMeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<List<Measurable>>,
        constraints: Constraints,
    ): MeasureResult {
        // Each slot must hold at least one measurable, because first() throws on an empty list.
        // Extra measurables are ignored.
        val primary = measurables[0].first()
        val value = measurables[1].first()
        val gap = 12.dp.roundToPx()
        val labelInsetPx = labelInset.roundToPx()
        val valueInsetPx = valueInset.roundToPx()
        val valueNaturalW = value.maxIntrinsicWidth(Constraints.Infinity)
        val maxW = if (constraints.hasBoundedWidth) constraints.maxWidth else
            primary.maxIntrinsicWidth(Constraints.Infinity) + gap + valueNaturalW
        // With maxW 300 the threshold is 180. A value 170 wide plus the 12 gap (182) stacks, while
        // 160 (172) stays beside the label.
        if (valueNaturalW + gap > maxW * 0.6f) {
            val stackGapPx = stackGap.roundToPx()
            val labelPlaceable = primary.measure(Constraints(maxWidth = maxW))
            val valuePlaceable = value.measure(Constraints(maxWidth = maxW))
            // labelInsetPx is counted twice, once above and once below. valueInset plays no part
            // in this branch.
            val totalH = labelPlaceable.height + labelInsetPx + stackGapPx + valuePlaceable.height + labelInsetPx
            return layout(maxW, maxOf(totalH, constraints.minHeight)) {
                // When minHeight exceeds the content, the stack is centred: minHeight 120 and
                // totalH 100 give labelY 10 plus the inset.
                val labelY = (maxOf(totalH, constraints.minHeight) - totalH) / 2 + labelInsetPx
                labelPlaceable.placeRelative(0, labelY)
                valuePlaceable.placeRelative(0, labelY + labelPlaceable.height + stackGapPx)
            }
        } else {
            val valuePlaceable = value.measure(Constraints(maxWidth = valueNaturalW))
            val labelW = maxW - valuePlaceable.width - gap
            // A negative remainder is clamped to 0 so Constraints never receives a negative width.
            val labelPlaceable = primary.measure(Constraints(maxWidth = if (labelW < 0) 0 else labelW))
            // The height is the largest of three values: the label plus two label insets, the
            // value plus two value insets, and minHeight.
            val totalH = maxOf(labelPlaceable.height + labelInsetPx * 2, maxOf(valuePlaceable.height + valueInsetPx * 2, constraints.minHeight))
            return layout(maxW, totalH) {
                labelPlaceable.placeRelative(0, (totalH - labelPlaceable.height) / 2)
                valuePlaceable.placeRelative(maxW - valuePlaceable.width, (totalH - valuePlaceable.height) / 2)
            }
        }
    }
}
