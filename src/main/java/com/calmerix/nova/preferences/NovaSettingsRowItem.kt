/*
 * Renders one settings row inside a lazy list item by handing it to NovaSettingRow within the page
 * scope, with the focus wiring built here. The row's modifier tags it for tests and requests
 * initial focus only when its key matches initialRowKey. It also registers restorable focus at the
 * row's position in the whole list, attaches a FocusRequester kept per key in focus.rows, and
 * records the pane and row keys in focus whenever the row gains focus.
 */
package com.calmerix.nova.preferences

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.testTag
import com.calmerix.nova.ui.panel.NovaPageScopeImpl

@Composable
internal fun LazyItemScope.NovaSettingsRowItem(
    rows: List<NovaSettingDefinition>,
    index: Int,
    scope: NovaPageScopeImpl,
    initialRowKey: String?,
    firstRowIndex: Int,
    focus: NovaSettingsFocus,
    page: SettingsPage.Rows,
    state: NovaSettingsUiState,
    context: Context,
    onValue: (NovaSettingDefinition, NovaSettingValue, Boolean) -> Unit,
    onOpen: (NovaSettingDefinition) -> Unit,
    onSetting: (NovaSettingDefinition) -> Unit,
    onResetSetting: (NovaSettingDefinition) -> Unit,
    onRowFocus: (NovaSettingDefinition, Boolean) -> Unit,
) {
    // index must lie within rows; firstRowIndex + index is the list position, so firstRowIndex 2
    // and index 3 give item 5.
    val row = rows[index]
    with(scope) {
        // Both callbacks are remembered on their inputs, so the same lambda survives recomposition
        // until onRowFocus, focus or row changes; getOrPut creates a FocusRequester on a key's
        // first use only.
        NovaSettingRow(
            row,
            state,
            context,
            onValue,
            onOpen,
            onSetting,
            onResetSetting,
            remember<(Boolean) -> Unit>(onRowFocus, row) {
                { focused -> onRowFocus(row, focused) }
            },
            remember<() -> Unit>(focus, row) {
                { focus.focusRow(row.key) }
            },
            Modifier
                .testTag("nova-settings-row-${row.key}")
                .then(if (row.key == initialRowKey) Modifier.novaInitialFocus() else Modifier)
                .let { novaRestorableFocus(it, row.key, firstRowIndex + index) }
                .focusRequester(focus.rows.getOrPut(row.key) { FocusRequester() })
                .onFocusChanged {
                    // Only gaining focus writes, so losing focus keeps the last pane and row.
                    if (it.isFocused) {
                        focus.paneKey = page.paneKey
                        focus.rowKey = row.key
                    }
                },
        )
    }
}
