/*
 * Restart body for a value row. classId 0 recomposes MenuValue and any other classId recomposes
 * NovaHaptics.CommandCenterValueRow. Each gets the same value and modifier, plus the captured
 * flags with their lowest bit set and passed through updateChangedFlags.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

import com.calmerix.nova.ui.NovaHaptics

internal class NovaCommonPagesLambda74(
    private val value: NovaMenuItem.Value,
    private val modifier: Modifier,
    private val flags: Int,
    private val classId: Int,
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(p1: Composer, p2: Int) {
        when (classId) {
            0 -> {
                MenuValue(
                    value,
                    modifier,
                    p1,
                    updateChangedFlags(flags or 1),
                )
            }
            else -> {
                NovaHaptics.CommandCenterValueRow(
                    value,
                    modifier,
                    p1,
                    updateChangedFlags(flags or 1),
                )
            }
        }
    }
}
