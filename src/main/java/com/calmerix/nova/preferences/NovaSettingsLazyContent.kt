/*
 * Builds the lazy list of a settings page: an optional summary item, an optional HUD statistics
 * preview, then one row per setting definition in list order. Each row item passes the shared
 * page, focus, rows, state and context objects together with the callbacks to
 * NovaSettingRowsPageContent, so this class only decides which items exist and what their keys
 * are.
 */
package com.calmerix.nova.preferences

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.itemsIndexed
import com.calmerix.nova.ui.compose.NovaComposeColors
import com.calmerix.nova.ui.panel.NovaPageScopeImpl

internal class NovaSettingsLazyContent(
    private val summary: String?,
    private val showHudPreview: Boolean,
    private val settings: List<NovaSettingDefinition>,
    private val colors: NovaComposeColors,
    private val uiState: NovaSettingsUiState,
    private val page: NovaPageScopeImpl,
    private val pageKey: String,
    private val pageIndex: Int,
    private val focus: NovaSettingsFocus,
    private val rows: SettingsPage.Rows,
    private val context: Context,
    private val rowContent: (NovaSettingDefinition, NovaSettingValue, Boolean) -> Unit,
    private val onSelect: (NovaSettingDefinition) -> Unit,
    private val onChange: (NovaSettingDefinition) -> Unit,
    private val onFocus: (NovaSettingDefinition) -> Unit,
    private val onAction: (String, Boolean) -> Unit,
) : Function1<LazyListScope, Unit> {
    // Optional summary card and HUD preview, followed by one item per setting row.
    override fun invoke(scope: LazyListScope) {
        // A null summary adds no item at all.
        if (summary != null) {
            // SettingsSummaryText is cast to the item content lambda type; the unchecked warning
            // is suppressed for that cast.
            @Suppress("UNCHECKED_CAST")
            scope.item(
                key = "summary",
                contentType = "summary",
                content = SettingsSummaryText(colors, summary) as @Composable LazyItemScope.() -> Unit,
            )
        }
        // The preview reads the same uiState that the setting rows below it receive.
        if (showHudPreview) {
            scope.item(
                key = "nova_hud_preview",
                contentType = "hud_preview",
            ) {
                HudStreamStatsPreview(uiState = uiState)
            }
        }
        // Lazy list keys must be unique, so every setting key must differ from the other setting
        // keys and from the fixed "summary" and "nova_hud_preview" keys; keying by setting keeps
        // each row's item state with its setting when the list changes.
        scope.itemsIndexed(
            items = settings,
            key = { _, setting -> setting.key },
        ) { _, setting ->
            NovaSettingRowsPageContent(
                setting = setting,
                page = page,
                pageKey = pageKey,
                pageIndex = pageIndex,
                focus = focus,
                rows = rows,
                uiState = uiState,
                context = context,
                rowContent = rowContent,
                onSelect = onSelect,
                onChange = onChange,
                onFocus = onFocus,
                onAction = onAction,
            )
        }
    }
}
