/*
 * Lets left and right arrow keys step the slider value down or up through novaSliderTrackMove.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type
import kotlin.ranges.IntRange

internal class NovaSliderTrackKeyHandler(
    private val range: IntRange,
    private val step: Int,
    private val read: MutableState<Int>,
    private val change: MutableState<Float>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Left maps to -1 and right to +1; any other key returns false so it is not consumed.
        val idx = when (event.nativeKeyEvent.keyCode) {
            Key.DirectionLeft.nativeKeyCode -> -1
            Key.DirectionRight.nativeKeyCode -> 1
            else -> return false
        }
        // Only key-down moves the value, but key-up of an arrow still returns true and is
        // consumed.
        if (event.type == KeyEventType.KeyDown) {
            novaSliderTrackMove(range, step, read, change, idx)
        }
        return true
    }
}
