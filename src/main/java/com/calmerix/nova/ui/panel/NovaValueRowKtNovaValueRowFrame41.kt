/*
 * Key handler for a value row frame. It routes left and right arrow presses to the given callbacks
 * along with the key's repeat count, and it reports every other key as not handled.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

class NovaValueRowKtNovaValueRowFrame41(
    val leftKey: (Int) -> Unit,
    val rightKey: (Int) -> Unit,
    val enabled: Boolean,
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        val nativeKeyEvent = event.nativeKeyEvent
        // A disabled row returns false before looking at the key, so arrow keys pass on to other
        // handlers.
        if (!enabled) {
            return false
        }
        val key = Key(nativeKeyEvent.keyCode)
        val action: (Int) -> Unit
        if (key == Key.DirectionLeft) {
            action = leftKey
        } else {
            if (key != Key.DirectionRight) {
                return false
            }
            action = rightKey
        }
        // Left and right are consumed on both key down and up, but act only on key down.
        if (event.type == KeyEventType.KeyDown) {
            action(nativeKeyEvent.repeatCount)
        }
        return true
    }
}
