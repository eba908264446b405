/*
 * Key handler for hold-to-reset on the confirm keys. A first key-down starts a coroutine that
 * waits NOVA_COMPOSE_HOLD_TO_RESET_MS, then marks the hold fired, disarms the split confirm and
 * clears the paired-focus flag. A key-up cancels any pending countdown and clears the shared
 * state. The NovaHoldToReset object carries the job and the fired flag from one key event to the
 * next. The key is consumed only after the hold fired, so an ordinary short press still reaches
 * other handlers.
 */
package com.calmerix.nova.preferences

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.calmerix.nova.ui.panel.NovaSplitConfirmState
import android.view.KeyEvent as AndroidKeyEvent

/** How long a confirm key is held before the hold-to-reset fires. */
internal const val NOVA_COMPOSE_HOLD_TO_RESET_MS = 800L

private class NovaSettingRowHoldKeyHandler(
    private val hold: NovaHoldToReset,
    private val holdScope: CoroutineScope,
    private val holdableNowState: MutableState<Boolean>,
    private val split: NovaSplitConfirmState,
    private val pairFocusedState: MutableState<Boolean>,
) : Function1<KeyEvent, Boolean> {
    // Confirm keys start a hold-to-reset countdown on press; the key is consumed once the hold fired.
    override fun invoke(event: KeyEvent): Boolean {
        val native = event.nativeKeyEvent
        return when (native.keyCode) {
            AndroidKeyEvent.KEYCODE_DPAD_CENTER,
            AndroidKeyEvent.KEYCODE_ENTER,
            AndroidKeyEvent.KEYCODE_BUTTON_A,
            AndroidKeyEvent.KEYCODE_NUMPAD_ENTER,
            -> {
                when (event.type) {
                    KeyEventType.KeyDown -> {
                        // Auto-repeat key-downs (repeatCount above zero) keep the running
                        // countdown instead of restarting it.
                        if (native.repeatCount == 0) {
                            hold.job?.cancel()
                            hold.fired = false
                            hold.job =
                                if (holdableNowState.value) {
                                    holdScope.launch {
                                        val anchor = hold.fired
                                        delay(NOVA_COMPOSE_HOLD_TO_RESET_MS)
                                        if (!anchor) {
                                            hold.fired = true
                                            hold.job = null
                                            split.disarm(false)
                                            pairFocusedState.value = false
                                        }
                                    }
                                } else {
                                    null
                                }
                        }
                        // The first press returns false and passes on; repeats after the hold
                        // fired, e.g. past 800 ms, return true.
                        hold.fired
                    }
                    KeyEventType.KeyUp -> {
                        // Read before the reset below, so a release that follows a fired hold is
                        // consumed rather than passed on.
                        val fired = hold.fired
                        hold.job?.cancel()
                        hold.job = null
                        hold.fired = false
                        fired
                    }
                    else -> false
                }
            }
            else -> false
        }
    }
}
