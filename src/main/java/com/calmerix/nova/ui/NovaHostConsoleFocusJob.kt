package com.calmerix.nova.ui

import kotlinx.coroutines.delay

/** Waits for the next frame, then requests focus on [first]. */
internal suspend fun requestFocusAfterFrame(first: androidx.compose.ui.focus.FocusRequester?) {
    // Waiting one frame gives the requester time to attach, since requesting focus earlier can
    // throw.
    androidx.compose.runtime.withFrameNanos { }
    try {
        // A null requester does nothing.
        first?.requestFocus()
    } catch (e: Throwable) {
        // A failed focus request is ignored.
    }
}

/** Waits 140 ms, then requests focus on [first]. */
internal suspend fun requestFocusAfterDelay(first: androidx.compose.ui.focus.FocusRequester?) {
    // This uses a fixed delay instead of a frame wait, and failures are ignored the same way.
    delay(140L)
    try {
        first?.requestFocus()
    } catch (e: Throwable) {
        // A failed focus request is ignored.
    }
}

/** Waits 120 ms, then requests focus on [first]. */
internal suspend fun requestFocusAfterShortDelay(first: androidx.compose.ui.focus.FocusRequester?) {
    delay(120L)
    try {
        first?.requestFocus()
    } catch (e: Throwable) {
        // A failed focus request is ignored.
    }
}
