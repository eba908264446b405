/*
 * Back-press handler for the settings screen, which tries four actions in priority order and runs
 * only the first that applies.
 */
package com.calmerix.nova.preferences

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

internal class NovaSettingsScreenKtExternalSyntheticLambda57(
    val searchEnabled: Boolean,
    val focusRequester: FocusRequester,
    val paneLeftOn: Boolean,
    val focus: NovaSettingsFocus,
    val state: MutableState<NovaSettingsUiState>,
    val onSearchClose: MutableState<() -> Unit>,
    val onPaneBack: MutableState<Boolean>,
    val onFallback: MutableState<() -> Unit>
) : Function0<Unit> {
    // Back handling: close search, leave the pane, move focus back to the rail, or fall back
    override fun invoke() {
        // An active search is closed first, using whatever closure the holder contains at the
        // moment of the call.
        if (state.value.isSearchActive) {
            onSearchClose.value.invoke()
        } else if (searchEnabled && onPaneBack.value) {
            onPaneBack.value = false
            focusRequester.requestFocus()
        } else if (paneLeftOn && focus.paneHasFocus) {
            // Points the rail's focus target at the selected category's key, so focus returns to
            // that category.
            val selectedCategoryKey: String? = state.value.selectedCategoryKey
            focus.railTarget = selectedCategoryKey
        } else onFallback.value.invoke()
    }
}
