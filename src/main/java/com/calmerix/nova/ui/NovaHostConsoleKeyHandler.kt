/*
 * Turns Compose key events into gamepad actions. A press acts only when its first key-down was
 * latched and its key-up is released by the same latch without being canceled. Kind 0 claims the Y
 * button and toggles the page size through prefs. Other kinds claim L1/R1 only while owner holds a
 * shoulder callback, and claim close keys to run a back action. Returning true consumes the event
 * and false passes it on.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key

/** Key presses are latched on key down and acted on at release. */
internal class NovaHostConsoleKeyHandler(
    private val sizeLatch: Any,
    private val page: Any,
    private val prefs: Any,
    private val kind: Int,
) : (Any?) -> Any? {
    /**
     * Kind 0 handles the Y button, and other kinds handle L1/R1 and close keys (the optimized
     * build's kind 1, a frame clock's own cleanup, stays with the library). The constructor fields
     * change meaning per kind.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val keyEvent = p1 as androidx.compose.ui.input.key.KeyEvent
                val androidEvent = keyEvent.nativeKeyEvent
                val latch = sizeLatch as com.calmerix.nova.ui.panel.NovaPressLatch
                val prefs = prefs as android.content.SharedPreferences
                // The when compares the Y constant with the event's key code, and any other key
                // returns false so other handlers can take it.
                return when (android.view.KeyEvent.KEYCODE_BUTTON_Y) {
                    androidEvent.keyCode -> when (androidEvent.action) {
                        android.view.KeyEvent.ACTION_DOWN -> {
                            // Only the first key-down latches the code, so auto-repeats while Y is
                            // held change nothing.
                            if (androidEvent.repeatCount == 0) latch.pressed = androidEvent.keyCode
                            true
                        }
                        android.view.KeyEvent.ACTION_UP -> {
                            // The toggle needs the latch to accept this code and the key-up to be
                            // uncanceled, and the key-up is consumed either way.
                            if (latch.release(androidEvent.keyCode) && !androidEvent.isCanceled) {
                                (page as NovaHostConsolePage).toggleSize(prefs)
                            }
                            true
                        }
                        else -> true
                    }
                    else -> false
                }
            }
            else -> {
                val keyEvent = p1 as androidx.compose.ui.input.key.KeyEvent
                val androidEvent = keyEvent.nativeKeyEvent
                val latch = sizeLatch as com.calmerix.nova.ui.panel.NovaPressLatch
                val owner = page as androidx.compose.runtime.MutableState<Any?>
                val keyCode = androidEvent.keyCode
                val shoulder = when (keyCode) {
                    android.view.KeyEvent.KEYCODE_BUTTON_L1 -> com.calmerix.nova.ui.panel.NovaShoulder.Left
                    android.view.KeyEvent.KEYCODE_BUTTON_R1 -> com.calmerix.nova.ui.panel.NovaShoulder.Right
                    else -> null
                }
                // For example, R1 while owner.value is null is not consumed and returns false,
                // while a key in CloseKeys is always claimed.
                val consumed = if (shoulder != null) {
                    owner.value != null
                } else {
                    Key(keyCode) in com.calmerix.nova.ui.panel.CloseKeys
                }
                if (!consumed) return false
                // Latching and release follow the same rules as kind 0, and any other action falls
                // through but is still consumed below.
                when (androidEvent.action) {
                    android.view.KeyEvent.ACTION_DOWN -> {
                        if (androidEvent.repeatCount == 0) latch.pressed = keyCode
                    }
                    android.view.KeyEvent.ACTION_UP -> {
                        if (latch.release(keyCode) && !androidEvent.isCanceled) {
                            if (shoulder != null) {
                                (owner.value as ((com.calmerix.nova.ui.panel.NovaShoulder) -> Unit)?)?.invoke(shoulder)
                            } else {
                                // The back action is read from this MutableState at release time,
                                // so replacing its value changes what close keys do without
                                // rebuilding the handler.
                                @Suppress("UNCHECKED_CAST")
                                val backLatch = prefs as MutableState<() -> Unit>
                                backLatch.value()
                            }
                        }
                    }
                }
                return true
            }
        }
    }
}
