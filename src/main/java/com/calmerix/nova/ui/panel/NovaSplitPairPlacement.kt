/*
 * Placement callback that stacks the second placeable below the first with gap pixels between.
 * Kind 1 uses absolute place with zero z-index, while other kinds use placeRelative, which mirrors
 * for right-to-left layouts.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.ui.layout.Placeable

internal class NovaSplitPairPlacement(
    private val first: Placeable,
    private val second: Placeable,
    private val gap: Int,
    private val kind: Int,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        with(scope) { when (kind) {
            1 -> {
                first.place(0, 0, 0.0f)
                second.place(0, first.height + gap, 0.0f)
            }
            else -> {
                first.placeRelative(0, 0)
                second.placeRelative(0, first.height + gap)
            }
        } }
    }
}
