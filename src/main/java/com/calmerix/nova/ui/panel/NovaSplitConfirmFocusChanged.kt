/*
 * Focus-change callback that copies whether the pair or any child inside it has focus into both
 * the shared MutableState and the split state's own flag.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class NovaSplitConfirmFocusChanged(
    private val state: NovaSplitConfirmState,
    private val pairHasFocus: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        pairHasFocus.value = focusState.hasFocus
        state.pairHasFocus = focusState.hasFocus
    }
}
