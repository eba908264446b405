/*
 * Holds the arguments for a HudValueText call so the value text can be drawn again later as a
 * composable function.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

class NovaStreamHudContentLambda5(
    val text: String,
    val tone: NovaHudTone,
    val max: Int,
    val modifier: Modifier?,
    val changedFlags: Int,
    val stableAlpha: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Sets bit 1 on the stored flags before updateChangedFlags and passes stableAlpha as the
        // final integer argument. The changed parameter is not read.
        NovaStreamHudContentKt.HudValueText(text, tone, max, modifier, composer, AnchoredGroupPath.updateChangedFlags(changedFlags or 1), stableAlpha)
    }
}
