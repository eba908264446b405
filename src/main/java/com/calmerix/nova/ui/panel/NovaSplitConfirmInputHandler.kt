/*
 * One callable dispatches on kind to separate handlers: focus moves for the armed pair, text-field
 * decoration coordinates, a transform to root, an interop intercept flag, network call
 * cancellation, one-shot cancellation of registered actions, a down-arrow callback, and
 * input-source detection. The argument and target are cast to the types each kind expects, so
 * pairing a kind with the wrong target throws ClassCastException. The key kinds return true when
 * they consume the event and false otherwise. Kinds 1 to 5 return Unit, and the final branch
 * returns a Boolean.
 */
package com.calmerix.nova.ui.panel

import android.view.InputDevice
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.PointerInteropFilter
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.findRootCoordinates
import com.calmerix.nova.launcherexport.NovaLauncherReadCancellation
import okhttp3.internal.connection.RealCall

internal class NovaSplitConfirmInputHandler(
    private val kind: Int,
    private val target: Any?,
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                val e = o as KeyEvent
                val state = target as NovaSplitConfirmState
                // Only key-down Left and Right are consumed, moving focus to the stay or action
                // half. Key-up events and all other keys return false, so normal focus navigation
                // still handles them.
                if (e.type == KeyEventType.KeyDown) {
                    if (e.key == Key.DirectionLeft) {
                        state.stayRequester.requestFocus()
                        return true
                    } else if (e.key == Key.DirectionRight) {
                        state.actionRequester.requestFocus()
                        return true
                    }
                }
                return false
            }
            1 -> {
                val coordinates = o as LayoutCoordinates
                (target as LegacyTextFieldState).layoutResult?.decorationBoxCoordinates = coordinates
                return Unit
            }
            2 -> {
                val matrix = o as Matrix
                val coordinates = target as LayoutCoordinates
                // Unattached coordinates have no root, so the matrix is left unchanged in that
                // case.
                val root = if (coordinates.isAttached) coordinates.findRootCoordinates() else null
                if (root != null) {
                    root.transformFrom(coordinates, matrix)
                }
                return Unit
            }
            3 -> {
                val disallow = o as Boolean
                // A null filter makes this kind a no-op.
                val filter = target as PointerInteropFilter?
                filter?.disallowIntercept = disallow
                return Unit
            }
            4 -> {
                val call = target as RealCall
                call.cancel()
                return Unit
            }
            5 -> {
                val state = target as NovaLauncherReadCancellation
                // Testing and setting cancelled under the lock makes the cancellation take effect
                // once, and any later call gets null and does nothing. The actions are copied and
                // cleared inside the lock but run outside it, so callbacks never execute while the
                // lock is held.
                val actions = synchronized(state.lock) {
                    if (state.cancelled) {
                        null
                    } else {
                        state.cancelled = true
                        state.actions.toList().also { state.actions.clear() }
                    }
                }
                actions?.forEach {
                    try {
                        it()
                    } catch (e: Exception) {
                        // A failing action must not stop the remaining ones.
                    }
                }
                return Unit
            }
            6 -> {
                val e = o as KeyEvent
                // Only key-down Down runs the target callback and consumes the event. Every other
                // event returns false.
                if (e.type == KeyEventType.KeyDown && e.key == Key.DirectionDown) {
                    (target as () -> Unit).invoke()
                    return true
                }
                return false
            }
            7 -> {
                // This kind never consumes the event. It only records in the Boolean state whether
                // the latest activation key came from a d-pad or keyboard rather than a gamepad or
                // joystick. Virtual devices are skipped, so injected events leave the state
                // unchanged.
                val e = (o as KeyEvent).nativeKeyEvent
                if (e.action == android.view.KeyEvent.ACTION_DOWN) {
                    val device = e.device
                    if (device == null || !device.isVirtual) {
                        val key = e.keyCode
                        val isActivationKey =
                            key == android.view.KeyEvent.KEYCODE_BACK ||
                                key == android.view.KeyEvent.KEYCODE_ENTER ||
                                key == android.view.KeyEvent.KEYCODE_BUTTON_A ||
                                key == android.view.KeyEvent.KEYCODE_BUTTON_B
                        val isDpadActivate =
                            key in android.view.KeyEvent.KEYCODE_DPAD_UP..android.view.KeyEvent.KEYCODE_DPAD_CENTER
                        if (isActivationKey || isDpadActivate) {
                            val state = target as MutableState<Boolean>
                            // When there is no device, the event's own source bits are used for
                            // the check below.
                            val sources = device?.sources ?: e.source
                            // A d-pad or keyboard source that is neither gamepad nor joystick.
                            state.value =
                                (sources and InputDevice.SOURCE_GAMEPAD) != InputDevice.SOURCE_GAMEPAD &&
                                    (sources and InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK &&
                                    ((sources and InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD ||
                                        (sources and InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD)
                        }
                    }
                }
                return false
            }
            else -> {
                // Returns true when the page scope is not on top.
                return !(target as NovaPageScopeImpl).isTop
            }
        }
    }
}
