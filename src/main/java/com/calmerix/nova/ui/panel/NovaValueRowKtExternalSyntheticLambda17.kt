/*
 * Forwards a key press and its repeat count to `NovaStepperRow$move` of a stepper row.
 * classId 0 moves by -1 and any other classId by +1. It shares valueState and repeatState with the
 * button callbacks in NovaValueRowKtExternalSyntheticLambda29.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback

class NovaValueRowKtExternalSyntheticLambda17(
    val enabled: Boolean,
    val onValueChange: (Int) -> Unit,
    val haptics: HapticFeedback,
    val step: Int,
    val range: IntRange,
    val valueState: MutableState<Int>,
    val repeatState: MutableState<Int>,
    val classId: Int,
) : (Int) -> Unit {

    override fun invoke(repeatCount: Int) {
        when (classId) {
            0 -> `NovaStepperRow$move`(enabled, onValueChange, haptics, step, range, valueState, repeatState, -1, repeatCount)
            else -> `NovaStepperRow$move`(enabled, onValueChange, haptics, step, range, valueState, repeatState, 1, repeatCount)
        }
    }
}
