/*
 * Handles a click on a value row in priority order. A caller's onClick replaces any built-in
 * behaviour, a toggle row flips its switch, and any other row steps forward to the next option
 * with the final flag set to true.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback

class NovaValueRowKtExternalSyntheticLambda2(
    val onClick: (() -> Unit)?,
    val toggle: Boolean,
    val options: List<NovaOption>,
    val latestIndex: MutableState<Int>,
    val enabled: Boolean,
    val haptics: HapticFeedback,
    val change: MutableState<(Any?) -> Unit>,
) : () -> Unit {

    override fun invoke() {
        if (onClick != null) {
            onClick.invoke()
        } else if (toggle) {
            val option = options.getOrNull(latestIndex.value)
            // A switch turns off when its current option is true, else on.
            `NovaValueRow$step`(enabled, toggle, options, haptics, latestIndex, change, if (option?.value == true) -1 else 1, false)
        } else {
            // Plain rows always advance by +1, so repeated clicks walk forward through the
            // options.
            `NovaValueRow$step`(enabled, toggle, options, haptics, latestIndex, change, 1, true)
        }
    }
}
