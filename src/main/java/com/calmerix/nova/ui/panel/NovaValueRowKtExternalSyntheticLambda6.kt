/*
 * Button form of NovaValueRowKtExternalSyntheticLambda0. With no key repeat count to take, it
 * steps a value row by -1 for classId 0 and +1 otherwise, passing !stopAtEnds as the final flag of
 * `NovaValueRow$step`.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback

class NovaValueRowKtExternalSyntheticLambda6(
    val stopAtEnds: Boolean,
    val enabled: Boolean,
    val toggle: Boolean,
    val options: List<NovaOption>,
    val haptics: HapticFeedback,
    val latestIndex: MutableState<Int>,
    val change: MutableState<(Any?) -> Unit>,
    val classId: Int,
) : () -> Unit {

    override fun invoke() {
        when (classId) {
            0 -> `NovaValueRow$step`(enabled, toggle, options, haptics, latestIndex, change, -1, !stopAtEnds)
            else -> `NovaValueRow$step`(enabled, toggle, options, haptics, latestIndex, change, 1, !stopAtEnds)
        }
    }
}
