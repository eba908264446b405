/*
 * Passes the index tapped in a segmented control to `NovaValueRow$select`, along with
 * the row's enabled flag, options and haptics and the shared index and change states.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback

class NovaValueRowKtNovaValueRow442Lambda1(
    val enabled: Boolean,
    val options: List<NovaOption>,
    val haptics: HapticFeedback,
    val latestIndex: MutableState<Int>,
    val change: MutableState<(Any?) -> Unit>,
) : (Int) -> Unit {

    override fun invoke(index: Int) {
        `NovaValueRow$select`(enabled, options, haptics, latestIndex, change, index)
    }
}
