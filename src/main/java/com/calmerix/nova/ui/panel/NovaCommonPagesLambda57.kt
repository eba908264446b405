/*
 * Click handler for a pair of slider step buttons. classId 0 calls novaSliderTrackMove with
 * direction -1 and any other classId uses +1, each on the same range, index and two shared states,
 * before requesting focus.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

internal class NovaCommonPagesLambda57(
    private val requester: FocusRequester,
    private val range: kotlin.ranges.IntRange,
    private val index: Int,
    private val valueState: MutableState<Int>,
    private val positionState: MutableState<Float>,
    private val classId: Int,
) : () -> Unit {
    override operator fun invoke() {
        when (classId) {
            0 -> {
                novaSliderTrackMove(
                    range,
                    index,
                    valueState,
                    positionState,
                    -1,
                )
                // Focus is requested only after the move call returns.
                requester.requestFocus()
            }
            else -> {
                novaSliderTrackMove(
                    range,
                    index,
                    valueState,
                    positionState,
                    1,
                )
                requester.requestFocus()
            }
        }
    }
}
