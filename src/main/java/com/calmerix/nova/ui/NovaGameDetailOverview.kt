package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

/**
 * Gives up silently after 30 frames; returns at once when play cannot take focus.
 */
internal suspend fun awaitPlayFocus(
    playFocusable: Boolean,
    playFocusRequester: FocusRequester,
    primaryHoldsFocus: MutableState<Boolean>,
) {
    if (!playFocusable) return
    delay(120L)
    // Keep requesting focus, one attempt per frame, until the primary action holds it.
    repeat(30) {
        // Throws until attached; retried next frame.
        try {
            playFocusRequester.requestFocus()
        } catch (e: Throwable) {
        }
        withFrameNanos { }
        if (primaryHoldsFocus.value) return
    }
}
