/*
 * Recomposes one of three composables that each take a text and a modifier, chosen by the kind
 * fixed at construction; every branch hands updateChangedFlags a constant word rather than the
 * incoming changed argument.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.calmerix.nova.ui.NovaGameDetailConnectionChip

/**
 * Restart block for the text-and-modifier composables: [NovaSectionLabel] (kind 0),
 * [NovaGameDetailConnectionChip] (kind 1) or [NovaThemeSwatch] (any other kind).
 */
class NovaRowsLabelRestartLambda(
    private val text: String,
    private val modifier: Modifier,
    changed: Int,
    private val kind: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            0 -> NovaSectionLabel(text, modifier, composer, updateChangedFlags(1))
            // Kind 1 passes a different constant word from the other two branches.
            1 -> NovaGameDetailConnectionChip(text, modifier, composer, updateChangedFlags(49))
            else -> NovaThemeSwatch(text, modifier, composer, updateChangedFlags(1))
        }
    }
}
