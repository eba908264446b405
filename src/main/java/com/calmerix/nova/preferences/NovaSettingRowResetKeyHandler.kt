/*
 * Key handler that resets on the X button: a first key-down records the key code in the latch, and
 * the matching key-up, if not canceled, runs the current reset callback.
 */
package com.calmerix.nova.preferences

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import com.calmerix.nova.ui.panel.NovaPressLatch

internal class NovaSettingRowResetKeyHandler(
    private val canReset: Boolean,
    private val enabled: Boolean,
    private val resetLatch: NovaPressLatch,
    private val resetState: MutableState<() -> Unit>,
) : Function1<KeyEvent, Boolean> {
    // The X button resets the row on release, only when its press was latched here.
    override fun invoke(event: KeyEvent): Boolean {
        val native = event.nativeKeyEvent
        // When reset is not possible or the row is disabled, X passes through like any other key.
        val isReset = canReset &&
            enabled &&
            Key(native.keyCode) == Key.ButtonX
        if (!isReset) return false
        when (event.type) {
            KeyEventType.KeyDown ->
                if (native.repeatCount == 0) resetLatch.pressed = native.keyCode
            KeyEventType.KeyUp ->
                if (resetLatch.release(native.keyCode) && !native.isCanceled) {
                    resetState.value.invoke()
                }
        }
        // Every X event that reaches here is consumed, repeats included.
        return true
    }
}
