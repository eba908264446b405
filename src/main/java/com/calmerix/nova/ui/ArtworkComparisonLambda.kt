/*
 * Adapts NovaArtworkStudioComparison to a (Composer, Int) lambda by capturing all of its other
 * arguments at construction.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.AnchoredGroupPath

class ArtworkComparisonLambda(
    val state: NovaArtworkStudioState,
    val onChange: Function1<kotlin.Boolean, Unit>,
    val onFirst: Function2<Any?, Any?, Unit>,
    val onSecond: Function2<Any?, Any?, Unit>,
    val value: Float,
    val value2: Float,
    // Accepted but not used.
    flags: Int
) : Function2<Composer, Int, Unit> {

    /**
     * p2 is ignored; the call always receives the flags from updateChangedFlags(1) rather than the
     * caller's.
     */
    override fun invoke(p1: Composer, p2: Int) {
        NovaHaptics.NovaArtworkStudioComparison_AGcomas(
            state,
            onChange,
            onFirst,
            onSecond,
            value,
            value2,
            p1,
            AnchoredGroupPath.updateChangedFlags(1)
        )
    }
}
