package com.calmerix.nova.ui.panel

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.text.DefaultCursorHandle
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

class NovaRowsLambda11 private constructor(
    // Selects which of the captured bodies runs.
    @JvmField public val kind: Int,
    @JvmField public val `$modifier`: Modifier,
    @JvmField public val `$$changed`: Int
) : Function2<ComposerImpl, Int, Unit> {
    /**
     * The two-argument constructor always selects kind 1, the Box body.
     */
    constructor(modifier: Modifier, changed: Int) : this(1, modifier, changed)

    /**
     * The middle Int is discarded. Only modifier, changed and kind are kept.
     */
    constructor(modifier: Modifier, ignored: Int, changed: Int, kind: Int) : this(kind, modifier, changed)

    public override operator fun invoke(p0: ComposerImpl, p1: Int) {
        when (kind) {
            // Kinds 0 and 2 pass $$changed unmodified as the second flag word. Only kind 1 sets
            // bit 1 on it.
            0 -> NovaCheckGlyph(AnchoredGroupPath.updateChangedFlags(1), `$$changed`, p0, `$modifier`)
            1 -> Box(`$modifier`, p0, AnchoredGroupPath.updateChangedFlags(`$$changed` or 1))
            else -> DefaultCursorHandle(AnchoredGroupPath.updateChangedFlags(1), `$$changed`, p0, `$modifier`)
        }
    }
}
