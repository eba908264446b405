/*
 * Feeds every pointer gesture on the slider track to novaSliderGesture with the same focus, range,
 * step and state holders.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.ranges.IntRange

internal class NovaSliderTrackPointerHandler(
    private val focus: FocusRequester,
    private val range: IntRange,
    private val step: Int,
    private val read: MutableState<Int>,
    private val change: MutableState<Float>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // awaitEachGesture starts the next gesture after each one ends, including the early
        // returns that hand a drag to the page scroll.
        awaitEachGesture {
            novaSliderGesture(focus, range, step, read, change)
        }
    }
}
