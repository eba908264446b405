/*
 * Handles one tap on the search field. It watches the Initial pass, so it sees pointer events
 * before child elements do. A completed press and release starts editing, clears sawKeyboard and
 * focuses the editor.
 */
package com.calmerix.nova.ui.compose

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

/**
 * Enters editing mode and focuses the editor when a tap on the field is released without being cancelled.
 */
internal class NovaSearchTapFocusGesture(
        private val focusRequester: FocusRequester,
        private val editing: MutableState<Boolean>,
        private val sawKeyboard: MutableState<Boolean>
) {
    suspend fun AwaitPointerEventScope.invoke() {
        // With requireUnconsumed = false, the press counts even if another handler has already
        // consumed it.
        awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
        val up = waitForUpOrCancellation(PointerEventPass.Initial)
        // A null result means the gesture was cancelled, for example consumed or moved out of
        // bounds; then nothing changes, and nothing changes if editing is already on.
        if (up != null && !editing.value) {
            sawKeyboard.value = false
            editing.value = true
            focusRequester.requestFocus()
        }
    }
}
