/*
 * Wraps a call to HudQualityChip_rAjV9yQ as a two-argument function. The chip, extraWidth, flags
 * and defaults are fixed at construction, and each call passes the given composer and ignores the
 * Int.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import kotlin.jvm.functions.Function2

class NovaStreamHudQualityChipLambda(
    private val chip: NovaHudQualityChip,
    private val extraWidth: Float,
    private val changed: Int,
    private val defaults: Int,
) : Function2<Any, Any, Any> {
    override operator fun invoke(
        p1: Any,
        p2: Any,
    ) = invoke(p1 as Composer?, (p2 as Int).toInt())

    operator fun invoke(
        composer: Composer?,
        @Suppress("UNUSED_PARAMETER") ignored: Int,
    ) {
        // changed or 1 sets the low bit before updateChangedFlags; for example, changed 6 becomes
        // 7.
        HudQualityChip_rAjV9yQ(
            chip,
            extraWidth,
            composer,
            updateChangedFlags(changed or 1),
            defaults,
        )
    }
}
