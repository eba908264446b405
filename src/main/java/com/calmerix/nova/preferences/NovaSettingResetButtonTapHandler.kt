/*
 * Pointer handler that, when enabled, detects taps and runs whichever callback resetState holds at
 * the moment of the tap; when disabled it attaches no gesture detector.
 */
package com.calmerix.nova.preferences

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

private class NovaSettingResetButtonTapHandler(
    private val resetState: MutableState<() -> Unit>,
    private val enabled: Boolean,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        if (enabled) {
            detectTapGestures(onTap = { resetState.value.invoke() })
        }
    }
}
