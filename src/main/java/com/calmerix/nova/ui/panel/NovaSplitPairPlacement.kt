package com.calmerix.nova.ui.panel

import androidx.compose.ui.layout.Placeable

internal class NovaSplitPairPlacement(
    private val first: Placeable,
    private val second: Placeable,
    private val gap: Int,
    private val kind: Int,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        // Kind 1 places without RTL mirroring, and other kinds use placeRelative. In both cases
        // the second child sits one gap below the first.
        when (kind) {
            1 -> {
                scope.place(first, 0, 0, 0.0f)
                scope.place(second, 0, first.height + gap, 0.0f)
            }
            else -> {
                scope.placeRelative(first, 0, 0)
                scope.placeRelative(second, 0, first.height + gap)
            }
        }
    }
}
