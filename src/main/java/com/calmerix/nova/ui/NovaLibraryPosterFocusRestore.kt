/*
 * Moves keyboard focus back to a library poster. When restore or cold-start focus is wanted and no
 * earlier attempt has succeeded, it waits 120 ms, switches to keyboard input mode and requests
 * focus, retrying for up to eight frames. restoreAttempted records whether the request succeeded
 * and is cleared when neither flag is set.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.InputMode
import androidx.compose.ui.input.InputModeManager
import kotlinx.coroutines.delay

class NovaLibraryPosterFocusRestore(
    private val restoreFocus: Boolean,
    private val coldStartFocus: Boolean,
    private val inputModeManager: InputModeManager,
    private val focusRequester: FocusRequester,
    private val restoreAttempted: MutableState<Boolean>,
) {
    suspend fun run() {
        if (restoreFocus || coldStartFocus) {
            if (!restoreAttempted.value) {
                delay(120L)
                inputModeManager.requestInputMode(InputMode.Keyboard)
                restoreAttempted.value = focusRequester.requestFocus()
                retryFocusRequest()
            }
        } else {
            // Clearing the flag lets a later restore try again.
            restoreAttempted.value = false
        }
    }

    // Retries once per frame, up to eight frames, until the request succeeds.
    private suspend fun retryFocusRequest() {
        repeat(8) {
            if (restoreAttempted.value) return
            withFrameNanos { }
            restoreAttempted.value = focusRequester.requestFocus()
        }
    }
}
