/*
 * Restarts NovaPlaySetupOptionRow with its captured arguments when Compose recomposes that row's
 * scope.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class NovaPlaySetupLambda20(val option: NovaPlaySetupOption, val onSelect: () -> Unit, val modifier: Modifier, val cardShape: Boolean, val focusOnAppear: Boolean, val slot: Int, val defaults: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // Bit 0 is ORed in to force recomposition, so slot 6 becomes 7. p2 is not used.
        val changedFlags = updateChangedFlags(slot or 1)
        NovaPlaySetupOptionRow(option, onSelect, modifier, cardShape, focusOnAppear, p1, changedFlags, defaults)
    }
}
