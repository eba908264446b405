/*
 * Installs the tap-to-edit gesture as the search field's pointer handler. Each run of the handler
 * builds one NovaSearchTapFocusGesture that shares the focus requester and both flags.
 * awaitEachGesture then reruns it for every new gesture once all pointers have lifted.
 */
package com.calmerix.nova.ui.compose

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Pointer handler for the search field that runs the tap-to-edit gesture for every gesture ([NovaSearchTapFocusGesture]).
 */
internal class NovaSearchPointerInput(
        private val focusRequester: FocusRequester,
        private val editing: MutableState<Boolean>,
        private val sawKeyboard: MutableState<Boolean>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        val tapFocusGesture = NovaSearchTapFocusGesture(focusRequester, editing, sawKeyboard)
        awaitEachGesture {
            with(tapFocusGesture) { invoke() }
        }
    }
}
