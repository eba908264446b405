/*
 * Restartable content lambda that calls NovaSettingsRowsPage on the captured page with the
 * arguments captured at construction.
 */
package com.calmerix.nova.preferences

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.calmerix.nova.ui.panel.NovaPageScopeImpl

internal class NovaSettingsRowsPageContent(
    private val page: NovaPageScopeImpl,
    private val rows: SettingsPage.Rows,
    private val uiState: NovaSettingsUiState,
    private val focus: NovaSettingsFocus,
    private val rowContent: (NovaSettingDefinition, NovaSettingValue, Boolean) -> Unit,
    private val onSelect: (NovaSettingDefinition) -> Unit,
    private val onChange: (NovaSettingDefinition) -> Unit,
    private val onFocus: (NovaSettingDefinition) -> Unit,
    private val onAction: (String, Boolean) -> Unit,
    private val changedFlags: Int,
) : Function2<Composer?, Int, Unit> {
    // Recomposes the rows page with the captured arguments and the caller's change flags.
    override fun invoke(
        composer: Composer?,
        changed: Int,
    ) {
        // Callbacks are passed on in a fixed pairing: rowContent as onValue, onSelect as onOpen,
        // onChange as onSetting, onFocus as onReset and onAction as onFocus. The change flags come
        // from changedFlags captured at construction, with bit 0x1 set, passed through
        // updateChangedFlags.
        page.NovaSettingsRowsPage(
            rows = rows,
            uiState = uiState,
            focus = focus,
            onValue = rowContent,
            onOpen = onSelect,
            onSetting = onChange,
            onReset = onFocus,
            onFocus = onAction,
            composer = composer,
            changed = updateChangedFlags(changedFlags or 0x1),
        )
    }
}
