/*
 * Holds a text, a tone and a second string, and draws either the full or the compact diagnostic
 * strip depending on variant.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.Composer

class NovaStreamHudContentLambda6(
    changedFlags: Int,
    val variant: Int,
    val tone: NovaHudTone,
    val text: String,
    val modifier: String,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Variants 1 and 2 both draw the compact strip, while 0 and every other value draw the
        // full strip. The string stored as modifier goes in the third slot, the same slot where
        // the HUD body passes the stream-truth label.
        when (variant) {
            0 -> NovaStreamHudContentKt.HudDiagnosticStrip(text, tone, modifier, composer, AnchoredGroupPath.updateChangedFlags(1))
            1 -> NovaStreamHudContentKt.HudCompactDiagnosticStrip(text, tone, modifier, composer, AnchoredGroupPath.updateChangedFlags(1))
            2 -> NovaStreamHudContentKt.HudCompactDiagnosticStrip(text, tone, modifier, composer, AnchoredGroupPath.updateChangedFlags(1))
            else -> NovaStreamHudContentKt.HudDiagnosticStrip(text, tone, modifier, composer, AnchoredGroupPath.updateChangedFlags(1))
        }
    }
}
