/*
 * Holds the arguments for a HudPanel call so that the call can be made again later as a
 * two-argument composable function.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier

class NovaStreamHudContentLambda39(
    val modifier: Modifier,
    val stableAlpha: Float,
    val scale: Float,
    val content: ComposableLambda,
    val changedFlags: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Ignores the incoming changed value and instead passes the stored flags, with bit 1 set,
        // through updateChangedFlags.
        NovaStreamHudContentKt.HudPanel(modifier, stableAlpha, scale, content, composer, AnchoredGroupPath.updateChangedFlags(changedFlags or 1))
    }
}
