package com.calmerix.nova.ui.panel

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Modifier

/**
 * Restarts of the check glyph (kind 0) and of an empty Box (kind 1). (The optimized build also merged
 * the library's default cursor handle into this class as kind 2; no code of the app builds it.)
 */
class NovaRowsLambda11 private constructor(
    // Selects which of the captured bodies runs.
    @JvmField public val kind: Int,
    @JvmField public val `$modifier`: Modifier,
    @JvmField public val `$$changed`: Int
) : Function2<Composer, Int, Unit> {
    /**
     * The two-argument constructor always selects kind 1, the Box body.
     */
    constructor(modifier: Modifier, changed: Int) : this(1, modifier, changed)

    /**
     * The middle Int is discarded. Only modifier, changed and kind are kept.
     */
    constructor(modifier: Modifier, ignored: Int, changed: Int, kind: Int) : this(kind, modifier, changed)

    public override operator fun invoke(p0: Composer, p1: Int) {
        when (kind) {
            // Kind 0 passes $$changed unmodified as the second flag word (the defaults mask).
            0 -> NovaCheckGlyph(AnchoredGroupPath.updateChangedFlags(1), `$$changed`, p0, `$modifier`)
            else -> runComposable(p0) { Box(`$modifier`) }
        }
    }
}
