/*
 * Moves focus to a settings row after a pane entry targets this page and focus restore has
 * finished, scrolling the row into view and waiting a frame first.
 */
package com.calmerix.nova.preferences

import androidx.compose.runtime.withFrameNanos
import com.calmerix.nova.ui.panel.NovaPageScopeImpl

internal suspend fun NovaPageScopeImpl.focusNovaSettingsRow(
    settingsPaneEntry: NovaSettingsPaneEntry?,
    page: SettingsPage.Rows,
    focusRestored: Boolean,
    restoredFocusRowKey: String?,
    focus: NovaSettingsFocus,
    rows: List<NovaSettingDefinition>,
    firstRowIndex: Int,
) {
    // Returns without clearing focus.paneEntry.
    if (settingsPaneEntry == null || settingsPaneEntry.paneKey != page.paneKey || !focusRestored) return
    val entryRowKey = settingsPaneEntry.rowKey
    // The entry's row key is used only if this page has that row; otherwise restoredFocusRowKey is
    // used.
    val targetRowKey = if (entryRowKey != null && rows.any { it.key == entryRowKey }) entryRowKey else restoredFocusRowKey
    if (targetRowKey == null) {
        focus.paneEntry = null
        return
    }
    // Adding firstRowIndex turns a position in rows into a list item index.
    val index = firstRowIndex + rows.indexOfFirst { it.key == targetRowKey }
    if (entry.listState.layoutInfo.visibleItemsInfo.none { it.index == index }) {
        entry.listState.scrollToItem(index)
    }
    // Wait one frame so the scrolled row is laid out before requesting focus.
    withFrameNanos {}
    val focused = focus.focusRow(targetRowKey)
    focus.paneEntry = null
    // The callback runs only when focusRow succeeds; paneEntry is cleared either way.
    if (focused) settingsPaneEntry.then?.invoke()
}
