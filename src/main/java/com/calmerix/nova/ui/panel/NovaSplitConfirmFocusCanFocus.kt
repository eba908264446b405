/*
 * Focus-properties callback that makes a half unfocusable only while the split is armed and the
 * pair already holds focus, and focusable otherwise.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusProperties

internal class NovaSplitConfirmFocusCanFocus(
    private val state: NovaSplitConfirmState,
    private val pairHasFocus: MutableState<Boolean>,
) : (FocusProperties) -> Unit {
    override fun invoke(properties: FocusProperties) {
        properties.canFocus = !state.armed || !pairHasFocus.value
    }
}
