/*
 * Lays out up to three children: index 0 at the start edge, optional index 2 at the end edge, and
 * index 1 as a title either between them or on its own line below. The end child is measured
 * first, the start child gets the space it leaves, and the title gets what remains after both and
 * the 8dp gaps.
 */
package com.calmerix.nova.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.dp

internal class NovaPortraitMenuBarMeasurePolicy(
    private val titleWidth: Int,
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        val totalWidth = constraints.maxWidth
        val gapPx = 8.dp.roundToPx()
        val measurementConstraints = constraints.copy(minWidth = 0, minHeight = 0)

        // The end child is capped at half the width minus one gap; for example, 360px wide with an
        // 8px gap gives a cap of 176px.
        val actionBand = measurables.getOrNull(2)?.let { measurable ->
            val caps = (totalWidth - gapPx) / 2
            measurable.measure(
                measurementConstraints.copy(maxWidth = caps.coerceAtLeast(0)),
            )
        }
        // When there is no end child, the -gapPx term cancels the gap, so the start child may take
        // the full width.
        val leftHot = measurables[0].measure(
            measurementConstraints.copy(
                maxWidth = (
                    totalWidth -
                        (actionBand?.width ?: -gapPx) -
                        gapPx
                    ).coerceAtLeast(0),
            ),
        )

        // One gap follows the start child, and a second gap is added when an end child exists; for
        // example, 360 - 60 - 100 - 16 leaves 184px.
        val navigableTitleWidth = (
            totalWidth -
                leftHot.width -
                (actionBand?.width ?: 0) -
                if (actionBand != null) 2 * gapPx else gapPx
            ).coerceAtLeast(0)

        // A title that doesn't fit between the buttons moves to its own full-width line below them.
        val isCompactTitle = titleWidth > navigableTitleWidth
        val titleConstraints = measurementConstraints.copy(
            maxWidth = if (isCompactTitle) totalWidth else navigableTitleWidth,
            maxHeight = Constraints.Infinity,
        )
        val titleBand = measurables[1].measure(titleConstraints)

        val rowHeight = maxOf(
            constraints.minHeight,
            maxOf(leftHot.height, actionBand?.height ?: 0),
        )
        // A compact title stacks one gap below the button row; an inline title only makes the bar
        // taller when it is taller than the buttons.
        val height = if (isCompactTitle) {
            rowHeight + gapPx + titleBand.height
        } else {
            maxOf(rowHeight, titleBand.height)
        }.let { constraints.constrainHeight(it) }

        return layout(totalWidth, height) {
            val titleX = if (isCompactTitle) {
                0
            } else {
                leftHot.width + gapPx
            }
            // An inline title is centered in the whole height, while the buttons are centered
            // within rowHeight only.
            val titleY = if (isCompactTitle) {
                rowHeight + gapPx
            } else {
                (height - titleBand.height) / 2
            }

            // placeRelative mirrors x in right-to-left layouts, so the start and end children swap
            // sides there.
            leftHot.placeRelative(
                x = 0,
                y = (rowHeight - leftHot.height) / 2,
            )
            actionBand?.placeRelative(
                x = totalWidth - actionBand.width,
                y = (rowHeight - actionBand.height) / 2,
            )
            titleBand.placeRelative(x = titleX, y = titleY)
        }
    }
}
