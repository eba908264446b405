package com.calmerix.nova.preferences

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.InputModeManager
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp

/** Focus properties of the settings screen picked by [classId]; 3: a rail row, whose Left leads nowhere (the rail is the first column). */
internal class NovaSettingsFocusLambda(val focus: NovaSettingsFocus, val classId: Int) : (FocusProperties) -> Unit {
    override fun invoke(properties: FocusProperties) {
        if (classId == 3) properties.left = FocusRequester.Cancel
    }
}

/**
 * Preview keys of a rail row ([classId] 0): Right shows the row's category (the latest select
 * callback) unless it is shown or a search runs, and sends focus into its pane.
 */
internal class NovaSettingsCategoryModifierLambda(
    val category: NovaSettingCategory, val focus: NovaSettingsFocus, val onSelect: State<*>, val state: State<*>, val classId: Int,
) : (KeyEvent) -> Boolean {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(event: KeyEvent): Boolean {
        if (classId != 0 || event.type != KeyEventType.KeyDown || event.key != Key.DirectionRight) return false
        val ui = state.value as NovaSettingsUiState
        if (category.key != ui.selectedCategoryKey && ui.searchQuery.isBlank()) (onSelect.value as (Any?) -> Any?)(category.key)
        focus.enterPane(category.key)
        return true
    }
}

/** A rail row's press: NovaSettingsCategoryAction with the rail's select callback. */
@Suppress("UNCHECKED_CAST")
internal fun NovaSettingsCategoryRailLambda(focus: NovaSettingsFocus, onSelect: Function1<*, *>, category: NovaSettingCategory, inputMode: InputModeManager) =
    NovaSettingsCategoryAction(focus, onSelect as (String) -> Unit, category, inputMode)

/** A rail row: the category's title, marked when [selected]; a press runs [onClick]. */
internal fun NovaCategoryRow(category: NovaSettingCategory, selected: Boolean, onClick: () -> Unit, modifier: Modifier, composer: Composer, changed: Int) =
    runComposable(composer) {
        Text((if (selected) "▸ " else "") + category.title, modifier.fillMaxWidth().clickable(onClick = onClick).padding(8.dp))
    }
