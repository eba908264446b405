package com.calmerix.nova.ui.panel

import androidx.compose.runtime.MutableState
import kotlin.ranges.IntRange

/** Moves a slider track one step down (class id 0) or up (any other id). */
class NovaCommonPagesLambda76(
    val range: IntRange,
    val index: Int,
    val state: MutableState<Int>,
    val state1: MutableState<Float>,
    val classId: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        when (classId) {
            // Class id 0 moves by -1 and every other id by +1; range and both states are passed
            // through unchanged.
            0 -> return novaSliderTrackMove(range, index, state, state1, -1)
            else -> return novaSliderTrackMove(range, index, state, state1, 1)
        }
    }
}
