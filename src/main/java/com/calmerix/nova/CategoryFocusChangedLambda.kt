package com.calmerix.nova

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusState
import com.calmerix.nova.preferences.NovaSettingCategory
import com.calmerix.nova.preferences.NovaSettingsUiState

/**
 * A focus listener picked by [classId]; 15: a settings rail row that takes focus shows its category
 * (the latest select callback, with the latest state) unless it is shown already or a search runs.
 */
class CategoryFocusChangedLambda(val category: Any?, val state: State<*>, val onSelect: State<*>, val classId: Int) : (FocusState) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(focus: FocusState) {
        when (classId) {
            15 -> {
                val ui = state.value as NovaSettingsUiState
                val key = (category as NovaSettingCategory).key
                if (focus.isFocused && key != ui.selectedCategoryKey && ui.searchQuery.isBlank()) (onSelect.value as (Any?) -> Any?)(key)
            }
        }
    }
}
