/*
 * Holds one NovaStudioButtonCells call together with its stored changed and default flags; on
 * restart it calls again with bit 0 set in the changed flags, and the default flags are passed
 * through unchanged.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/** Restarts [NovaHaptics.NovaStudioButtonCells] with the captured arguments. */
class NovaArtworkStudioLambda21(
    val modifier: Modifier,
    val spaceBetween: Dp,
    val content: ComposableLambda,
    val changedFlags: Int,
    val defaultFlags: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        val flags = updateChangedFlags(changedFlags or 1)
        NovaHaptics.NovaStudioButtonCells(modifier, spaceBetween, content, composer, flags, defaultFlags)
    }
}
