/*
 * Dispose result that, when disposed, reports focus as lost through the current focus callback,
 * but only if ownFocus was set.
 */
package com.calmerix.nova.preferences

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

private class NovaSettingRowDisposeEffect(
    private val ownFocus: Boolean,
    private val reportFocusState: MutableState<(Boolean) -> Unit>,
) : DisposableEffectResult {
    override fun dispose() {
        if (ownFocus) reportFocusState.value.invoke(false)
    }
}
