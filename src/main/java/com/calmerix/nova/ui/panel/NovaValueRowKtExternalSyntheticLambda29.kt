/*
 * Button counterpart of NovaValueRowKtExternalSyntheticLambda17. It calls
 * `NovaStepperRow$move` with -1 for classId 0 and +1 otherwise, always with a repeat
 * count of 0, which matches the arguments of a first key press.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback

class NovaValueRowKtExternalSyntheticLambda29(
    val enabled: Boolean,
    val onValueChange: (Int) -> Unit,
    val haptics: HapticFeedback,
    val step: Int,
    val range: IntRange,
    val valueState: MutableState<Int>,
    val repeatState: MutableState<Int>,
    val classId: Int,
) : () -> Unit {

    override fun invoke() {
        when (classId) {
            0 -> `NovaStepperRow$move`(enabled, onValueChange, haptics, step, range, valueState, repeatState, -1, 0)
            else -> `NovaStepperRow$move`(enabled, onValueChange, haptics, step, range, valueState, repeatState, 1, 0)
        }
    }
}
