/*
 * Runs one slider-track gesture in a pointer scope: it waits for a press, decides between drag and
 * scroll once the touch slop is passed, and turns the pointer's x into a value via novaNumberAt
 * and NovaSliderTrackEdit.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import kotlin.math.abs
import kotlin.ranges.IntRange

// A mostly vertical drag past the touch slop is left to the page scroll; a
// horizontal drag or a release sets the value from the pointer's x position.
internal suspend fun AwaitPointerEventScope.novaSliderGesture(
    focus: FocusRequester,
    range: IntRange,
    step: Int,
    read: MutableState<Int>,
    change: MutableState<Float>,
) {
    // A press already consumed elsewhere still starts the gesture.
    val down = awaitFirstDown(requireUnconsumed = false)
    var upfront = false
    var event = awaitPointerEvent()
    while (true) {
        val drag = event.changes
            .firstOrNull { it.id == down.id } ?: return
        val pressed = drag.pressed
        val xPos = drag.position
        // Once another handler, such as the scroll container, consumes this pointer, the gesture
        // ends without setting a value.
        if (drag.isConsumed) return
        val delta = xPos - down.position
        if (!upfront) {
            if (delta.getDistance() > viewConfiguration.touchSlop) {
                // Equal horizontal and vertical movement counts as vertical, so it is left to the
                // scroll.
                if (abs(delta.x) <= abs(delta.y)) return
                focus.requestFocus()
                upfront = true
            }
        }
        if (upfront || !pressed) {
            drag.consume()
            // A zero width gives position 0 instead of dividing by zero.
            val proportion = if (size.width > 0) {
                (xPos.x.toDouble() / size.width).coerceIn(0.0, 1.0)
            } else {
                0.0
            }
            // The span is computed as Long so last minus first cannot overflow Int; for range
            // 0..100 and x 50 of width 200 the raw value is 0.25 * 100 + 0 = 25.0.
            val rawValue = proportion * (range.last.toLong() - range.first) + range.first
            val positionedValue = novaNumberAt(rawValue, range, step)
            NovaSliderTrackEdit(range, read, change, positionedValue)
            // A tap that never passed the slop takes focus only on release.
            if (!upfront) {
                focus.requestFocus()
            }
        }
        if (!pressed) break
        if (!upfront) {
            // Before dragging starts, a change consumed in the final pass ends the gesture.
            val tail = awaitPointerEvent(PointerEventPass.Final)
            val by = tail.changes
                .firstOrNull { it.id == down.id }
            if (by != null && by.isConsumed) return
        }
        event = awaitPointerEvent()
    }
}
