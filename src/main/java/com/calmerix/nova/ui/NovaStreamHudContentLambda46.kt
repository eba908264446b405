/*
 * Draws one of two performance rows for the captured HUD state, choosing between them by variant.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.Composer

class NovaStreamHudContentLambda46(
    val state: NovaHudUiState,
    changedFlags: Int,
    val variant: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Variant 0 draws the detail row and any other value draws the primary row. Both calls
        // pass only updateChangedFlags(1) and ignore the incoming changed value.
        when (variant) {
            0 -> NovaStreamHudContentKt.HudPerformanceDetailRow(state, composer, AnchoredGroupPath.updateChangedFlags(1))
            else -> NovaStreamHudContentKt.HudPerformancePrimaryRow(state, composer, AnchoredGroupPath.updateChangedFlags(1))
        }
    }
}
