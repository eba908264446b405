package com.calmerix.nova.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.material3.OutlinedTextField
import androidx.compose.ui.platform.testTag
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.focus.focusRequester
import android.view.Display
import com.calmerix.nova.ui.panel.NovaRow
import com.calmerix.nova.ui.panel.NovaOption
import com.calmerix.nova.launcherexport.NovaLauncherExportUiState
import com.calmerix.nova.ui.panel.NovaPage
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.NovaMenuItem
import androidx.compose.foundation.lazy.r8.item
import androidx.compose.runtime.internal.r8.ComposableLambdaImpl
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.compose.LocalNovaComposeColors

/**
 * The search chip: the query with a close mark, which clears the search, then how many games it
 * finds; each drawn by the first commit's chip content (NovaLibrarySearchChipContent 0 and 1).
 */
@Composable
fun NovaLibrarySearchChip(query: String, resultCount: Int, onClear: () -> Unit, modifier: Modifier = Modifier) {
    val colors = LocalNovaComposeColors.current
    @Suppress("UNCHECKED_CAST")
    @Composable fun BoxScope.chip(content: NovaLibrarySearchChipContent, color: Color) =
        (content as Function5<Any?, Any?, Any?, Any?, Any?, Any?>)(this, color, false, currentComposer, 0)
    Row(modifier, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        Box(Modifier.clip(RoundedCornerShape(12.dp)).background(colors.accentSurface).clickable(onClick = onClear)
            .padding(horizontal = 10.dp, vertical = 4.dp).testTag("nova-library-search-chip")) {
            chip(NovaLibrarySearchChipContent("\u201c$query\u201d", 0), colors.textPrimary)
        }
        Box(Modifier.padding(horizontal = 4.dp)) {
            chip(NovaLibrarySearchChipContent(pluralStringResource(R.plurals.nova_library_search_results, resultCount, resultCount), 1), colors.textSecondary)
        }
    }
}

/** The optimized build's call form of [NovaLibrarySearchChip]. */
@JvmName("NovaLibrarySearchChipCall")
fun NovaLibrarySearchChip(query: String, resultCount: Int, onClear: () -> Unit, modifier: Modifier, composer: Composer, changed: Int) =
    runComposable(composer) { NovaLibrarySearchChip(query, resultCount, onClear, modifier) }

/** A status line of a panel page: [title] and an optional [caption]; a [problem] shows in the warning colour. */
@Composable
fun NovaPanelStatusText(title: String, caption: String? = null, titleColor: Color? = null, problem: Boolean = false) {
    val colors = LocalNovaComposeColors.current
    Column(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp)) {
        Text(title, color = titleColor ?: if (problem) colors.warning else colors.textPrimary)
        if (caption != null) Text(caption, color = colors.textMuted)
    }
}

/** The optimized build's call form of [NovaPanelStatusText]; bits 1-3 of [default] leave caption, colour and problem unset. */
@JvmName("NovaPanelStatusText_drOMvmE")
fun NovaPanelStatusText_drOMvmE(title: String, caption: String?, titleColor: Color?, problem: Boolean, composer: Composer, changed: Int, default: Int) {
    val shownCaption = if (default and 2 == 0) caption else null
    val shownColor = if (default and 4 == 0) titleColor else null
    runComposable(composer) { NovaPanelStatusText(title, shownCaption, shownColor, default and 8 == 0 && problem) }
}

/** The library's system page: the host and version, then its rows two to a line; each row closes the panel or opens its page. */
@Composable
@JvmName("NovaLibrarySystemPageContent")
fun NovaLibrarySystemPage(scope: NovaPageScopeImpl, ui: NovaLibrarySystemUi, actions: NovaLibrarySystemActions) {
    val colors = LocalNovaComposeColors.current
    val closeThen: (Any?) -> Any? = { action -> scope.closeThen(false) { (action as Function0<*>).invoke() } }
    val rows = listOf(
        NovaLibrarySystemRow("switch-host", R.string.nova_system_menu_switch_host, R.string.nova_system_menu_switch_host_caption,
            NovaLibraryPanelsKtExternalSyntheticLambda9(closeThen, actions, 0)),
        NovaLibrarySystemRow("settings", R.string.nova_system_menu_settings, R.string.nova_system_menu_settings_caption,
            NovaLibraryPanelsKtExternalSyntheticLambda9(closeThen, actions, 1)),
        NovaLibrarySystemRow("steam-controller-setup", R.string.nova_steam_controller_setup_title, R.string.nova_system_menu_steam_controller_caption,
            NovaLibraryPanelsKtExternalSyntheticLambda11(scope, actions, 3)),
        NovaLibrarySystemRow("polaris-sync", R.string.nova_polaris_sync_title, R.string.nova_system_menu_polaris_sync_caption,
            NovaLibraryPanelsKtExternalSyntheticLambda11(scope, actions, 0)),
        NovaLibrarySystemRow("host-console", R.string.nova_host_console_title, R.string.nova_system_menu_host_console_caption,
            NovaLibraryPanelsKtExternalSyntheticLambda11(scope, actions, 1)),
        NovaLibrarySystemRow("help", R.string.nova_system_menu_help, R.string.nova_system_menu_help_caption,
            NovaLibraryPanelsKtExternalSyntheticLambda9(closeThen, actions, 2)),
        NovaLibrarySystemRow("about", R.string.nova_system_menu_about, R.string.nova_system_menu_about_caption,
            NovaLibraryPanelsKtExternalSyntheticLambda11(scope, actions, 2)),
        NovaLibrarySystemRow("matrix", R.string.nova_system_menu_matrix, R.string.nova_system_menu_matrix_caption,
            NovaLibraryPanelsKtExternalSyntheticLambda9(closeThen, actions, 3)),
        NovaLibrarySystemRow("sponsor", R.string.nova_system_menu_sponsor, R.string.nova_system_menu_sponsor_caption,
            NovaLibraryPanelsKtExternalSyntheticLambda9(closeThen, actions, 4)),
    )
    val items = ArrayList<Any?>(rows.chunked(2))
    @Suppress("UNCHECKED_CAST")
    LazyColumn(content = NovaLibraryPanelsKtExternalSyntheticLambda7(items, ui, colors, 2, scope, rows) as LazyListScope.() -> Unit)
}

/** The optimized build's call form of [NovaLibrarySystemPage]; NovaHostConsoleKtExternalSyntheticLambda4 (15) restarts it. */
@Suppress("UNCHECKED_CAST")
fun NovaLibrarySystemPage(scope: NovaPageScopeImpl, ui: NovaLibrarySystemUi, actions: NovaLibrarySystemActions, composer: Composer, changed: Int) {
    val c = composer.startRestartGroup(0x4E4C5350)
    runComposable(c) { NovaLibrarySystemPage(scope, ui, actions) }
    c.endRestartGroup()?.updateScope(NovaHostConsoleKtExternalSyntheticLambda4(scope, ui, actions, changed, 15) as (Composer, Int) -> Unit)
}

/** The optimized build's form of [NovaPageScopeImpl]'s Modifier.novaInitialFocus(), called with the modifier as argument. */
fun NovaPageScopeImpl.novaInitialFocus(modifier: Modifier): Modifier = modifier.focusRequester(entry.initialRequester)

/**
 * The Polaris sync page of host [pcUuid] ([hostName]), as the library's panel draws it: the 7-argument page with its
 * two page builders. The host mode picker lists the modes it is given (a pick returns here); the profile row's page
 * holds the sync actions, and a chosen action runs on the host and returns here, where its result shows as the notice.
 */
@Composable
@JvmName("NovaPolarisSyncPageContent")
fun NovaPolarisSyncPage(scope: NovaPageScopeImpl, sync: NovaPolarisSyncController, pcUuid: String, hostName: String, display: Display) {
    fun item(key: String, label: String, onClick: () -> Unit) = NovaMenuItem.Action(key, label, closesPanel = false, onClick = { onClick(); scope.panel.pop() })
    val pickMode: (Any?) -> Any? = { state ->
        state as NovaPlaySetupModePickerState
        NovaCommonPage.Menu("library-polaris-sync-modes", state.title, state.choices.map { item(it.id, it.label) {} }, null)
    }
    val profilePage: () -> Any? = {
        val engine = sync.engine.value
        NovaCommonPage.Menu("library-polaris-sync-profile", sync.context.getString(R.string.nova_play_setup_host_profile_row),
            if (engine == null) emptyList() else polarisSyncActionLabels.mapIndexed { id, label ->
                item("action-$id", sync.context.getString(label), NovaLibraryPanelsKtExternalSyntheticLambda45(engine, id))
            }, null, com.calmerix.nova.ui.panel.NovaPanelWidth.Wide)
    }
    @Suppress("UNCHECKED_CAST")
    NovaPolarisSyncPage(scope, sync, pcUuid, hostName, display, pickMode as (Any?) -> Unit, profilePage as () -> Unit, currentComposer, 0)
}

/**
 * The Polaris sync page in the optimized build's form: the engine's last notice on [hostName], then the host's setup
 * rows of [sync]'s model (NovaLibraryPanelsKtExternalSyntheticLambda20 case 0), a row pressed opening [onPickMode]'s
 * picker page (display modes) or [profilePage] (the profile row). NovaLibraryPanelsKtExternalSyntheticLambda18 runs it again.
 */
@Suppress("UNCHECKED_CAST")
fun NovaPolarisSyncPage(scope: NovaPageScopeImpl, sync: NovaPolarisSyncController, pcUuid: String, hostName: String, display: Display,
    onPickMode: (Any?) -> Unit, profilePage: () -> Unit, composer: Composer, changed: Int) {
    val c = composer.startRestartGroup(0x4E505359)
    runComposable(c) {
        val model = rememberNovaPolarisSyncModel(sync, pcUuid, display)
        val notice = sync.notice.value
        LazyColumn {
            item("host", "status") { NovaPanelStatusText(hostName, notice?.message, problem = notice?.isError == true) }
            item("rows", "rows", androidx.compose.runtime.internal.r8.ComposableLambdaImpl(
                NovaLibraryPanelsKtExternalSyntheticLambda20(model, scope, NovaPolarisSyncUiState(), onPickMode, hostName, profilePage), true, 0x4E505352))
        }
    }
    c.endRestartGroup()?.updateScope(NovaLibraryPanelsKtExternalSyntheticLambda18(scope, sync, pcUuid, hostName, display, onPickMode, profilePage, changed, 0)
        as (Composer, Int) -> Unit)
}

/**
 * The library's options page as the first commit's page builder (NovaLibraryPanelsLambda4, kind 0)
 * lays it out: the filter, sources and more rows (and clear, while something narrows the games),
 * then sort, layout, poster titles, search and refresh, the artwork update and the launcher export.
 */
@Composable
@JvmName("NovaLibraryOptionsPageContent")
fun NovaLibraryOptionsPage(scope: NovaPageScopeImpl, ui: NovaLibraryOptionsUi, actions: NovaLibraryOptionsActions) {
    val openPage: (Any?) -> Unit = { factory -> if (scope.isTop) scope.panel.push((factory as Function0<*>).invoke() as NovaPage) }
    val filters = arrayListOf(
        NovaOption(NovaLibraryPrimaryFilter.ALL, stringResource(R.string.nova_library_filter_all)),
        NovaOption(NovaLibraryPrimaryFilter.RECENT, stringResource(R.string.nova_library_filter_recent)),
        NovaOption(NovaLibraryPrimaryFilter.SOURCES, stringResource(R.string.nova_library_filter_sheet_sources)),
        NovaOption(NovaLibraryPrimaryFilter.MORE, stringResource(R.string.nova_library_filter_sheet_more)),
    )
    val layoutOptions = listOf(
        NovaOption(NovaLibraryLayoutMode.GRID, stringResource(R.string.nova_library_layout_grid)),
        NovaOption(NovaLibraryLayoutMode.COMPACT, stringResource(R.string.nova_library_layout_compact)),
        NovaOption(NovaLibraryLayoutMode.STAGE, stringResource(R.string.nova_library_layout_stage)),
    )
    val titleOptions = listOf(NovaOption(true, stringResource(R.string.nova_library_options_show)), NovaOption(false, stringResource(R.string.nova_library_options_hide)))
    val filterFocus = remember { FocusRequester() }
    @Suppress("UNCHECKED_CAST")
    LazyColumn(content = NovaLibraryPanelsLambda4(ui, actions, scope, filterFocus, filters, openPage, layoutOptions, titleOptions, 0) as LazyListScope.() -> Unit)
}

/** The search page: the query, edited in place through [onQuery], and how many games it finds. */
@Composable
@JvmName("NovaLibrarySearchPageContent")
fun NovaLibrarySearchPage(scope: NovaPageScopeImpl, query: String, resultCount: Int, onQuery: (Any?) -> Any?) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 12.dp)) {
        OutlinedTextField(query, { onQuery(it) }, scope.novaInitialFocus(Modifier.fillMaxWidth().testTag("nova-library-search-page")),
            label = { Text(stringResource(R.string.nova_library_panel_search)) }, singleLine = true)
        if (query.isNotBlank()) NovaPanelStatusText(pluralStringResource(R.plurals.nova_library_search_results, resultCount, resultCount))
    }
}

/** The optimized build's call form of [NovaLibrarySearchPage], as its restart lambda (NovaLibraryPanelsKtExternalSyntheticLambda2 id 0) calls it. */
fun NovaLibrarySearchPage(scope: NovaPageScopeImpl, query: String, resultCount: Int, onQuery: (Any?) -> Any?, composer: Composer, changed: Int) =
    runComposable(composer) { NovaLibrarySearchPage(scope, query, resultCount, onQuery) }

/** The options page's row that runs the artwork update again over the whole library. */
@Composable
@JvmName("ArtworkRetryAllContent")
fun ArtworkRetryAll(actions: NovaLibraryOptionsActions) =
    NovaRow(stringResource(R.string.nova_artwork_library_update_retry_all), { actions.onStartArtwork.invoke() })

/** The optimized build's call form of [ArtworkRetryAll]. */
fun ArtworkRetryAll(actions: NovaLibraryOptionsActions, composer: Composer, changed: Int) = runComposable(composer) { ArtworkRetryAll(actions) }

/** The page on top of the panel's stack, null while the panel is closed (the optimized build's getTop()). */
fun com.calmerix.nova.ui.panel.NovaPanelState.getTop(): NovaPage? = top?.page

/** The compiled static form of [NovaGameDetailActivity.reconcileEncoderBackend] (NovaLibraryPanelsLambda35 case 3). */
fun reconcileEncoderBackend(activity: NovaGameDetailActivity, backend: androidx.compose.runtime.MutableState<*>, game: androidx.compose.runtime.MutableState<*>,
    codec: androidx.compose.runtime.MutableState<*>, settings: com.calmerix.nova.api.PolarisClientSettings) =
    activity.reconcileEncoderBackend(backend, game, codec, settings)

/** The compiled static form of [NovaGameDetailActivity.refreshUiState] (NovaLibraryPanelsLambda35 case 3). */
fun refreshUiState(activity: NovaGameDetailActivity, ui: androidx.compose.runtime.MutableState<*>, game: androidx.compose.runtime.MutableState<*>,
    refresh: androidx.compose.runtime.MutableState<*>) = activity.refreshUiState(ui, game, refresh)

/** The optimized build's call form of [NovaLibraryOptionsPage]; NovaHostConsoleKtExternalSyntheticLambda4 (14) restarts it. */
@Suppress("UNCHECKED_CAST")
fun NovaLibraryOptionsPage(scope: NovaPageScopeImpl, ui: NovaLibraryOptionsUi, actions: NovaLibraryOptionsActions, composer: Composer, changed: Int) {
    val c = composer.startRestartGroup(0x4E4C4F50)
    runComposable(c) { NovaLibraryOptionsPage(scope, ui, actions) }
    c.endRestartGroup()?.updateScope(NovaHostConsoleKtExternalSyntheticLambda4(scope, ui, actions, changed, 14) as (Composer, Int) -> Unit)
}
