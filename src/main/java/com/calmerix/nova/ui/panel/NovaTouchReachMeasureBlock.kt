/*
 * Measures the content with its height limit raised by reach at both top and bottom, then reports
 * a height reduced by the same amount. The width passes through unchanged. Placement is handed to
 * NovaPlaySetupLambda25 together with the pixel padding, 4 and the placeable.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp

import com.calmerix.nova.ui.NovaPlaySetupLambda25

/**
 * Lets the content measure up to [reach] taller on each side, then reports its height
 * without that extra.
 */
internal class NovaTouchReachMeasureBlock(
    private val reach: Dp,
) : (MeasureScope, Measurable, Constraints) -> MeasureResult {
    override fun invoke(
        scope: MeasureScope,
        measurable: Measurable,
        constraints: Constraints,
    ): MeasureResult {
        val padPx = with(scope) { reach.roundToPx() }
        // An unbounded height is left as is, since adding to Constraints.Infinity would overflow
        // Int.
        val expanded = if (constraints.hasBoundedHeight) {
            constraints.copy(maxHeight = constraints.maxHeight + padPx * 2)
        } else {
            constraints
        }
        val placeable = measurable.measure(expanded)
        // Reach 8dp at density 2 gives padPx 16, so content measured 100 tall reports 68.
        // coerceAtLeast turns any result below 0, meaning content shorter than 32, into 0.
        return scope.layout(
            width = placeable.width,
            height = (placeable.height - padPx * 2).coerceAtLeast(0),
            placementBlock = NovaPlaySetupLambda25(padPx, 4, placeable),
        )
    }
}
