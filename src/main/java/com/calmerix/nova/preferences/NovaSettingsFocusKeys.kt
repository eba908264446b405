package com.calmerix.nova.preferences

import android.hardware.display.DisplayManager
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaPanelState
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.NovaLibraryPanelsLambda4
import com.calmerix.nova.ui.compose.LocalNovaComposeColors
import com.calmerix.nova.ui.panel.novaPanelType
import com.calmerix.nova.utils.AndroidDisplayRolePlan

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
 * The display role page: the plan for the next stream (NovaLibraryPanelsLambda4 1) from the device's
 * displays and the target chosen on the page, which starts at the current one; the stream display's
 * row is captioned Stream, the others Controls.
 */
@Suppress("UNCHECKED_CAST")
internal fun NovaPageScopeImpl.NovaDisplayRolePage(page: SettingsPage.DisplayRole, composer: Composer, changed: Int) = runComposable(composer) {
    val displays = LocalContext.current.getSystemService(DisplayManager::class.java)?.displays.orEmpty().toList()
    val chosen = remember { mutableStateOf<String?>(page.currentTarget) }
    val state = AndroidDisplayRolePlan.plan(displays, chosen.value)
    val roles = List(state.pending.assignments.size) { stringResource(if (it == 0) R.string.display_role_stream else R.string.display_role_controls) }
    LazyColumn(content = NovaLibraryPanelsLambda4(state, page, novaPanelType, LocalNovaComposeColors.current, this, chosen,
        page.currentTarget.toIntOrNull(), roles) as LazyListScope.() -> Unit)
}
