package com.calmerix.nova.preferences

import android.hardware.display.DisplayManager
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaPanelState
import com.calmerix.nova.ui.panel.NovaRow
import com.calmerix.nova.ui.panel.NovaRowTrailing
import com.calmerix.nova.ui.panel.UseDefaultRow

private fun KeyEvent.leftDown() = type == KeyEventType.KeyDown && key == Key.DirectionLeft

/**
 * The settings pane's preview keys while categories sit in a rail ([classId] 1): Left on the
 * category's rows page (the only page of [panel]) sends focus to the rail's selected category.
 */
internal class NovaSettingsFocusKtcategoryModifier31(val panel: NovaPanelState, val focus: NovaSettingsFocus,
    val state: MutableState<NovaSettingsUiState>, val focusState: MutableState<*>, val classId: Int) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (classId != 1 || !event.leftDown() || panel.entries.size > 1) return false
        focus.railTarget = state.value.selectedCategoryKey
        return true
    }
}

/** Left that no row of the pane used ([classId] 0) sends focus to the rail's category that [category] names. */
internal class NovaSettingsFocusKtpaneLeftModifier1(val focus: NovaSettingsFocus, val category: Function0<*>, val classId: Int) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (classId != 0 || !event.leftDown()) return false
        focus.railTarget = category() as String?
        return true
    }
}

/**
 * The display role page: "auto" and each of the device's displays, the current target marked; a
 * choice is applied and the page left. Its use-default line follows when the page has one.
 */
internal fun NovaPageScopeImpl.NovaDisplayRolePage(page: SettingsPage.DisplayRole, composer: Composer, changed: Int) = runComposable(composer) {
    val displays = LocalContext.current.getSystemService(DisplayManager::class.java)?.displays.orEmpty()
    val targets = listOf("auto" to "auto") + displays.map { it.displayId.toString() to it.name }
    LazyColumn {
        items(targets.size) { i ->
            val (value, label) = targets[i]
            NovaRow(label, { leaveThen { page.onApply(value) } }, novaRestorableFocus(Modifier, value, i),
                trailing = if (value == page.currentTarget) NovaRowTrailing.Current else null)
        }
        page.useDefault?.let { d -> item { UseDefaultRow(d) } }
    }
}
