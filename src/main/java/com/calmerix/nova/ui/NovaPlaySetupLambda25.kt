/*
 * Places one child during layout, shifted by offset in a direction that variant picks. place does
 * not mirror the position in right-to-left layouts.
 */
package com.calmerix.nova.ui

import androidx.compose.ui.layout.Placeable

class NovaPlaySetupLambda25(val offset: Int, val variant: Int, val placeable: Placeable) : Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(p1: Placeable.PlacementScope) {
        with(p1) {
            when (variant) {
                0 -> placeable.place(0, -offset, 0.0f)
                1 -> placeable.place(0, -offset)
                2 -> placeable.place(-offset, 0)
                // Example: offset 8 puts the child at (8, 8).
                3 -> placeable.place(offset, offset, 0.0f)
                else -> placeable.place(0, -offset, 0.0f)
            }
        }
    }
}
