/*
 * Turns a left or right key press into a one-option step of a value row: classId 0 steps by -1 and
 * any other classId by +1, always through `NovaValueRow$step` with the row's shared
 * index and change states and with !stopAtEnds as the final flag.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback

class NovaValueRowKtExternalSyntheticLambda0(
    val stopAtEnds: Boolean,
    val enabled: Boolean,
    val toggle: Boolean,
    val options: List<NovaOption>,
    val haptics: HapticFeedback,
    val latestIndex: MutableState<Int>,
    val change: MutableState<(Any?) -> Unit>,
    val classId: Int,
) : (Int) -> Unit {

    // The argument is the key repeat count; only the direction matters here.
    override fun invoke(repeatCount: Int) {
        when (classId) {
            0 -> `NovaValueRow$step`(enabled, toggle, options, haptics, latestIndex, change, -1, !stopAtEnds)
            else -> `NovaValueRow$step`(enabled, toggle, options, haptics, latestIndex, change, 1, !stopAtEnds)
        }
    }
}
