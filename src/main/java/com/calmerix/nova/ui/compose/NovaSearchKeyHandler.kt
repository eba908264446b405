/*
 * Turns key events on the search field into editing-mode changes and focus moves. Confirm keys are
 * handled only while not editing: the first KeyDown records its key code in the latch, and the
 * KeyUp, if the latch releases that code and the event was not cancelled, clears sawKeyboard, sets
 * editing and requests focus for the editor. A D-pad direction KeyDown leaves editing, hides the
 * soft keyboard and moves focus that way. The tap gesture writes the same editing and sawKeyboard
 * states.
 */
package com.calmerix.nova.ui.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.SoftwareKeyboardController

import com.calmerix.nova.ui.panel.NovaPressLatch

/**
 * Remote-key handler for the search field. A confirm key released while not editing enters editing mode and
 * focuses the editor; direction keys leave editing mode, hide the keyboard and move focus.
 */
internal class NovaSearchKeyHandler(
        private val latch: NovaPressLatch,
        private val editing: MutableState<Boolean>,
        private val focusRequester: FocusRequester,
        private val sawKeyboard: MutableState<Boolean>,
        private val keyboardController: SoftwareKeyboardController?,
        private val focusManager: FocusManager
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        val native = event.nativeKeyEvent
        // The four confirm keys are matched on the native Android key code.
        val committeeConfirm =
                (native.keyCode == android.view.KeyEvent.KEYCODE_ENTER ||
                        native.keyCode == android.view.KeyEvent.KEYCODE_DPAD_CENTER ||
                        native.keyCode == android.view.KeyEvent.KEYCODE_NUMPAD_ENTER ||
                        native.keyCode == android.view.KeyEvent.KEYCODE_BUTTON_A)
        // While editing, confirm keys fall through so the editor receives them; while not editing,
        // every confirm event is consumed here.
        if (committeeConfirm && !editing.value) {
            when (event.type) {
                KeyEventType.KeyDown -> {
                    // Only the first KeyDown, with repeatCount 0, arms the latch, so holding the
                    // key does not record it again.
                    if (native.repeatCount == 0) latch.pressed = native.keyCode
                }
                KeyEventType.KeyUp -> {
                    // Editing starts on release, not on press. Nothing happens on a cancelled
                    // key-up or a code the latch does not release, and editing is checked again
                    // because it may have changed since the KeyDown.
                    if (latch.release(native.keyCode) && !native.isCanceled && !editing.value) {
                        sawKeyboard.value = false
                        editing.value = true
                        focusRequester.requestFocus()
                    }
                }
            }
            return true
        }
        // Direction keys act on KeyDown only, so their KeyUp is left unhandled.
        if (event.type != KeyEventType.KeyDown) return false
        val key = event.key
        when (key) {
            Key.DirectionDown -> {
                // In each branch the event is consumed even if moveFocus finds no target, because
                // its result is ignored.
                editing.value = false
                keyboardController?.hide()
                focusManager.moveFocus(FocusDirection.Down)
                return true
            }
            Key.DirectionUp -> {
                editing.value = false
                keyboardController?.hide()
                focusManager.moveFocus(FocusDirection.Up)
                return true
            }
            Key.DirectionLeft -> {
                editing.value = false
                keyboardController?.hide()
                focusManager.moveFocus(FocusDirection.Left)
                return true
            }
            Key.DirectionRight -> {
                editing.value = false
                keyboardController?.hide()
                focusManager.moveFocus(FocusDirection.Right)
                return true
            }
        }
        // Other keys, such as typed text while editing, are left for the editor.
        return false
    }
}
