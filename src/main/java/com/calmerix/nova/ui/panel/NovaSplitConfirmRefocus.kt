/*
 * Two suspend routines react after the armed flag changes, and each waits one frame so newly
 * composed targets exist before focus moves. When armed, refocusAfterArm focuses the stay half and
 * opens the guard 400 ms later. When disarmed with refocus pending, it refocuses the button if the
 * page is on top. refocusOnDismiss instead calls the dismiss callback.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun refocusAfterArm(
    state: NovaSplitConfirmState,
    isTopNow: MutableState<Boolean>,
    pairHadFocus: MutableState<Boolean>,
) {
    if (!state.armed) {
        if (state.refocus) {
            androidx.compose.runtime.withFrameNanos { }
            if (isTopNow.value) state.buttonRequester.requestFocus()
            state.refocus = false
        }
        return
    }
    pairHadFocus.value = false
    androidx.compose.runtime.withFrameNanos { }
    state.stayRequester.requestFocus()
    delay(400L)
    state.guardOpen = true
}

suspend fun refocusOnDismiss(
    state: NovaSplitConfirmState,
    onDismiss: MutableState<() -> Unit>,
    pairHadFocus: MutableState<Boolean>,
) {
    if (!state.armed) {
        pairHadFocus.value = false
        if (state.refocus) {
            androidx.compose.runtime.withFrameNanos { }
            onDismiss.value()
            state.refocus = false
        }
    }
}
