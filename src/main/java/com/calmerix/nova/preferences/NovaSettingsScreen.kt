package com.calmerix.nova.preferences

import android.content.Context
import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalInputModeManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.calmerix.nova.ui.compose.LocalNovaComposeColors
import com.calmerix.nova.ui.panel.LocalNovaPanelDensity
import com.calmerix.nova.ui.panel.NovaPanelDensity
import com.calmerix.nova.ui.panel.NovaPanelState
import com.calmerix.nova.ui.panel.NovaPanelType
import com.calmerix.nova.ui.panel.NovaPageStackHost
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaStackEntry
import com.calmerix.nova.ui.NovaHudMode
import com.calmerix.nova.ui.NovaPlaySetupKtExternalSyntheticLambda41
import com.calmerix.nova.ui.NovaPlaySetupKtExternalSyntheticLambda8
import com.calmerix.nova.ui.NovaHudTone
import com.calmerix.nova.ui.NovaHudUiState
import com.calmerix.nova.ui.NovaStreamHudContent
import androidx.compose.ui.platform.LocalView
import com.calmerix.nova.ui.panel.NovaPressLatch
import com.calmerix.nova.ui.panel.novaPanelType

/** An action row (one that opens or runs something rather than holding a value) was chosen. */
data class SettingAction(val key: String)

/** The value a row shows and its pages start from: the stored value, else the default. */
fun stringValue(definition: NovaSettingDefinition, state: NovaSettingsUiState): String =
    when (val value = state.values[definition.key] ?: definition.defaultValue) {
        is NovaSettingValue.StringValue -> value.value
        is NovaSettingValue.IntValue -> value.value.toString()
        is NovaSettingValue.BooleanValue -> value.value.toString()
        null -> ""
    }

/** The call form of NovaSettingsContent; [items] is not read by the screen. */
@Composable
@NonRestartableComposable
@JvmName("NovaSettingsScreenCall")
fun NovaSettingsScreen(
    model: NovaSettingsViewModel,
    screenTitle: String,
    subtitle: String,
    onLegacySettings: () -> Unit,
    onLegacyDangerous: () -> Unit,
    onAction: (SettingAction) -> Unit,
    items: List<*> = emptyList<Any?>(),
    initialSearchQuery: String = "",
) = NovaSettingsScreen(model, screenTitle, subtitle, onLegacySettings, onLegacyDangerous, onAction, items, initialSearchQuery, currentComposer, 0, 0)

/** The screen with its restart block (NovaSettingsScreenContent): the model's state drawn by NovaSettingsContent; default bit 7: no search query. */
fun NovaSettingsScreen(
    model: NovaSettingsViewModel, text1: String, text2: String, onBack: () -> Unit, onSearch: () -> Unit,
    onQueryChange: (SettingAction) -> Unit, items: List<*>, query: String, composer: Composer?, changed: Int, default: Int,
) {
    val c = composer!!.startRestartGroup(-1893519277)
    runComposable(c) {
        val state by model.uiState.collectAsState()
        val activity = LocalContext.current as? android.app.Activity
        @Suppress("UNCHECKED_CAST")
        NovaSettingsContent(state, text1, text2, onBack, onSearch, { model.setQuery(it as String) }, { activity?.finish() }, { model.selectCategory(it as String) },
            items, com.calmerix.nova.GameLambda58(model, 15, { d: Any? -> onQueryChange(SettingAction((d as NovaSettingDefinition).key)) }) as (Any?) -> Unit, { d, v, then ->
                if (v == null) model.reset(d as NovaSettingDefinition) else model.setValue(d as NovaSettingDefinition, v as NovaSettingValue)
                (then as () -> Any?)()
            }, { model.reset(it as NovaSettingDefinition) }, if (default and 128 != 0) "" else query, currentComposer, 0, 0)
    }
    c.endRestartGroup()?.updateScope(NovaSettingsScreenContent(model, text1, text2, onBack, onSearch, onQueryChange, items, query, default))
}

/**
 * The categories rail: one row per category, the selected one marked. A row selects its category
 * (NovaSettingsCategoryAction); RailFocusEffect scrolls to and focuses the row of focus.railTarget.
 */
internal fun NovaSettingsCategoryRail(state: NovaSettingsUiState, focus: NovaSettingsFocus, onSelect: (Any?) -> Unit, modifier: Modifier, composer: Composer?, changed: Int) =
    runComposable(composer!!) {
        val inputMode = LocalInputModeManager.current
        // The list is the first commit's NovaQuickMenuExternalSyntheticLambda36 (9): one MultiChoicePageItemsLambda (1) row per
        // category, keyed by the category's key (NovaCategoryRow with its focus and key handling).
        @Suppress("UNCHECKED_CAST")
        LazyColumn(modifier.testTag("rail"), focus.railState,
            content = com.calmerix.nova.ui.NovaQuickMenuExternalSyntheticLambda36(state, focus, onSelect, inputMode, 9) as androidx.compose.foundation.lazy.LazyListScope.() -> Unit)
    }

/**
 * The rows of a category (the search hits while searching) as a page: the category's summary, a HUD
 * preview when HUD rows show, then one row per setting (NovaSettingsLazyContent).
 */
internal fun NovaPageScopeImpl.NovaSettingsRowsPage(
    rows: SettingsPage.Rows, uiState: NovaSettingsUiState, focus: NovaSettingsFocus,
    onValue: Function3<*, *, *, *>, onOpen: Function1<*, *>,
    onSetting: (NovaSettingDefinition) -> Unit, onReset: (NovaSettingDefinition) -> Unit, onFocus: Function2<*, *, *>,
    composer: Composer?, changed: Int,
) {
    @Suppress("UNCHECKED_CAST") val onValue = onValue as (NovaSettingDefinition, NovaSettingValue, Boolean) -> Unit
    @Suppress("UNCHECKED_CAST") val onOpen = onOpen as (NovaSettingDefinition) -> Unit
    @Suppress("UNCHECKED_CAST") val onFocus = onFocus as (String, Boolean) -> Unit
    val c = composer!!.startRestartGroup(-1187260413)
    runComposable(c) {
        val summary = uiState.categories.firstOrNull { it.key == rows.paneKey }?.description?.takeIf { it.isNotBlank() && !uiState.isSearchActive }
        val settings = uiState.visibleSettings
        val hud = settings.any { it.key.startsWith("nova_polaris_hud") }
        // A pane entry aimed at this page (a quick-strip pill, a chip) focuses its row, then runs its follow-up.
        val paneEntry = focus.paneEntry
        LaunchedEffect(paneEntry, settings) {
            focusNovaSettingsRow(paneEntry, rows, true, focus.lastRows[rows.paneKey], focus, settings, listOfNotNull(summary, "".takeIf { hud }).size)
        }
        LazyColumn(Modifier.testTag("rows"), entry.listState, content = NovaSettingsLazyContent(summary, hud,
            settings, LocalNovaComposeColors.current, uiState, this@NovaSettingsRowsPage, rows.paneKey, panel.entries.indexOf(entry), focus, rows,
            LocalContext.current, onValue, onOpen, onSetting, onReset, onFocus))
    }
    c.endRestartGroup()?.updateScope(NovaSettingsRowsPageContent(this, rows, uiState, focus, onValue, onOpen, onSetting, onReset, onFocus, changed))
}

/** One row of a rows page; focus on it is reported with its key and comes back to it when the page shows again. */
@Composable
internal fun NovaSettingRowsPageContent(
    setting: NovaSettingDefinition, page: NovaPageScopeImpl, pageKey: String, pageIndex: Int, focus: NovaSettingsFocus, rows: SettingsPage.Rows,
    uiState: NovaSettingsUiState, context: Context, rowContent: (NovaSettingDefinition, NovaSettingValue, Boolean) -> Unit,
    onSelect: (NovaSettingDefinition) -> Unit, onChange: (NovaSettingDefinition) -> Unit, onFocus: (NovaSettingDefinition) -> Unit,
    onAction: (String, Boolean) -> Unit,
) = NovaSettingRow(setting, uiState, context, rowContent, onSelect, onChange, onFocus, { onAction(setting.key, it) }, {},
    page.novaRestorableFocus(Modifier, setting.key, uiState.visibleSettings.indexOf(setting)).focusRequester(focus.rows.getOrPut(setting.key) { FocusRequester() })
        .onFocusChanged { if (it.isFocused) { focus.paneKey = rows.paneKey; focus.rowKey = setting.key } }, currentComposer, 0)

/** The HUD as a stream would show it with the stored stream values (resolution, frame rate, bitrate, codec). */
@Composable
internal fun HudStreamStatsPreview(uiState: NovaSettingsUiState) {
    fun v(key: String) = when (val x = uiState.values[key]) { is NovaSettingValue.StringValue -> x.value; is NovaSettingValue.IntValue -> x.value.toString(); else -> "" }
    val m = NovaHudTone.MUTED
    val fps = v("list_fps")
    val kbps = v("seekbar_bitrate_kbps").toIntOrNull()
    val alpha = (v("nova_polaris_hud_opacity").toIntOrNull() ?: 80) / 100f
    NovaStreamHudContent(NovaHudUiState(NovaHudMode.entries.first(), fps, fps, "", kbps?.let(NovaBitrateAdvice::text).orEmpty(), v("list_resolution"),
        v("video_format").uppercase(), "", "", "", "", "", "", m, m, m, m, "", m, "", emptyList(), "", emptyList(), "", m, "", fps, fps, "", m, "", "", "",
        "", "", null, emptyList()), Modifier, alpha, emptyList(), currentComposer, 0, 0)
}

/**
 * One row: title, summary and the value. A press focuses the row (onClick), then flips a toggle, opens the
 * row's page or runs its action; X resets a row that holds a value of its own.
 */
fun NovaSettingRow(
    definition: NovaSettingDefinition, state: NovaSettingsUiState, context: Context,
    onValue: (NovaSettingDefinition, NovaSettingValue, Boolean) -> Unit, onOpen: (NovaSettingDefinition) -> Unit,
    onSetting: (NovaSettingDefinition) -> Unit, onReset: (NovaSettingDefinition) -> Unit, onFocus: (Boolean) -> Unit,
    onClick: () -> Unit, modifier: Modifier, composer: Composer?, changed: Int,
) {
    val c = composer!!.startRestartGroup(1346089467)
    runComposable(c) {
        val latch = remember { NovaPressLatch() }
        val reset = remember { mutableStateOf({}) }
        reset.value = { onReset(definition) }
        val row = modifier.onFocusChanged { onFocus(it.isFocused) }
            .onPreviewKeyEvent(NovaSettingRowResetKeyHandler(definition.key in state.resettableKeys, true, latch, reset))
        Row(row.fillMaxWidth().clickable {
            onClick()
            when (definition.type) {
                NovaSettingType.Toggle -> onValue(definition, NovaSettingValue.BooleanValue(stringValue(definition, state) != "true"), true)
                NovaSettingType.Slider, NovaSettingType.Select, NovaSettingType.Text -> onOpen(definition)
                else -> onSetting(definition)
            }
        }.padding(8.dp)) {
            Column(Modifier.weight(1f)) {
                Text(definition.title)
                if (definition.summary.isNotBlank()) Text(definition.summary, style = MaterialTheme.typography.bodySmall)
            }
            if (definition.type == NovaSettingType.Toggle) Switch(stringValue(definition, state) == "true", null)
            else if (definition.type != NovaSettingType.Action && definition.type != NovaSettingType.Destructive) Text(shownValue(definition, state))
        }
    }
    c.endRestartGroup()?.updateScope(NovaSettingRowContent(definition, state, context, onValue, onOpen, onSetting, onReset, onFocus, onClick, modifier))
}

/** NovaSettingRow as a composable call (the rows of a panel page, NovaSettingsRowItem). */
@Composable
@JvmName("NovaSettingRowComposable")
fun NovaSettingRow(
    definition: NovaSettingDefinition, state: NovaSettingsUiState, context: Context,
    onValue: (NovaSettingDefinition, NovaSettingValue, Boolean) -> Unit, onOpen: (NovaSettingDefinition) -> Unit,
    onSetting: (NovaSettingDefinition) -> Unit, onReset: (NovaSettingDefinition) -> Unit, onFocus: (Boolean) -> Unit,
    onClick: () -> Unit, modifier: Modifier,
) = NovaSettingRow(definition, state, context, onValue, onOpen, onSetting, onReset, onFocus, onClick, modifier, currentComposer, 0)

/**
 * The settings header: title and subtitle (none when null), the search field holding [query] and the
 * legacy buttons ([onLegacy], [onAlwaysLegacy]); [onSearch] runs on the keyboard's search key. Wide,
 * the search field sits beside the title; else below it. [categories] and [withRail] are not read.
 */
fun NovaSettingsCompactHeader(
    title: String, subtitle: String?, query: String, onQueryChange: (String) -> Unit, onLegacy: () -> Unit, onSearch: () -> Unit,
    onAlwaysLegacy: () -> Unit, categories: List<*>, withRail: Boolean, wide: Boolean, composer: Composer?, changed: Int,
) {
    val c = composer!!.startRestartGroup(-1406215711)
    runComposable(c) {
        val search: @Composable (Modifier) -> Unit = { m -> NovaSettingsSearchField(query, onQueryChange, onSearch, m.testTag("search"), currentComposer, 0) }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Column(Modifier.weight(1f)) {
                Text(title, style = MaterialTheme.typography.titleLarge)
                subtitle?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
            }
            if (wide) search(Modifier.weight(1f))
            NovaSettingsHeaderButton("Legacy settings", onLegacy, true, currentComposer, 0, 0)
            NovaSettingsHeaderButton("Always use legacy", onAlwaysLegacy, true, currentComposer, 0, 0)
        }
        if (!wide) search(Modifier.fillMaxWidth())
    }
    c.endRestartGroup()?.updateScope(NovaSettingsScreenKtExternalSyntheticLambda52(title, subtitle, query, onQueryChange, onLegacy, onSearch,
        onAlwaysLegacy, categories, withRail, wide, changed, 0))
}

/** A header button; NovaSettingsHeaderButtonContent draws its label. Default bit 2: enabled. */
fun NovaSettingsHeaderButton(title: String, onClick: () -> Unit, enabled: Boolean, composer: Composer?, changed: Int, default: Int) {
    val c = composer!!.startRestartGroup(-1220466371)
    val on = default and 4 != 0 || enabled
    runComposable(c) {
        val colors = LocalNovaComposeColors.current
        val content = NovaSettingsHeaderButtonContent(novaPanelType == NovaPanelType.Compact, title)
        var focused by remember { mutableStateOf(false) }
        Box(Modifier.onFocusChanged { focused = it.isFocused }.clickable(on, onClick = onClick).padding(horizontal = 12.dp, vertical = 8.dp)) {
            content(this, if (on) colors.accentText else colors.textMuted, focused, currentComposer, 0)
        }
    }
    c.endRestartGroup()?.updateScope(NovaSettingsScreenKtExternalSyntheticLambda75(title, onClick, enabled, changed, default))
}

/** The search field; SearchFieldContainer shows the hint behind it while the query is blank. */
fun NovaSettingsSearchField(query: String, onQueryChange: (String) -> Unit, onSearch: () -> Unit, modifier: Modifier, composer: Composer?, changed: Int) {
    val c = composer!!.startRestartGroup(-1969283446)
    runComposable(c) {
        val colors = LocalNovaComposeColors.current
        val decoration = remember(colors, query) { SearchFieldContainer(colors, query) }
        @Suppress("UNCHECKED_CAST")
        BasicTextField(query, onQueryChange, modifier.height(44.dp).background(colors.card, RoundedCornerShape(8.dp)), singleLine = true,
            textStyle = novaPanelType.value.copy(color = colors.textPrimary), cursorBrush = SolidColor(colors.accent),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search), keyboardActions = KeyboardActions(onSearch = { onSearch() }),
            decorationBox = decoration as @Composable (@Composable () -> Unit) -> Unit)
    }
    c.endRestartGroup()?.updateScope(NovaPlaySetupKtExternalSyntheticLambda41(query, onQueryChange, onSearch, modifier, changed))
}

/** One chip per category, the selected one marked; a chip selects its category, then runs onClick (default bit 2: none). */
fun NovaSettingsCategoryChips(state: NovaSettingsUiState, onSelectCategory: (String) -> Unit, onClick: (() -> Unit)?, composer: Composer?, changed: Int, default: Int) {
    val c = composer!!.startRestartGroup(1771395329)
    val then = if (default and 4 != 0) null else onClick
    runComposable(c) {
        Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            state.categories.forEach { category ->
                val select = remember(onSelectCategory, category) { NovaSettingsScreenKtExternalSyntheticLambda47(onSelectCategory, category, 0) }
                val selected = category.key == state.selectedCategoryKey && !state.isSearchActive
                NovaSettingsHeaderButton((if (selected) "▸ " else "") + category.title, { select(); then?.invoke() }, true, currentComposer, 0, 0)
            }
        }
    }
    c.endRestartGroup()?.updateScope(NovaSettingsScreenKtExternalSyntheticLambda46(state, onSelectCategory, onClick ?: {}, changed, default, 0))
}

/** The quick settings as pills (NovaPlaySetupKtExternalSyntheticLambda8 case 1; [itemModifier] goes to the first, [fill] widens each); a pill hands its definition to onAction. */
fun NovaSettingsQuickStrip(state: NovaSettingsUiState, onAction: (Any?) -> Unit, modifier: Modifier, itemModifier: Modifier, fill: Boolean, composer: Composer?, changed: Int) {
    val c = composer!!.startRestartGroup(-402316611)
    runComposable(c) {
        val pills = remember(state, itemModifier, onAction, fill) { NovaPlaySetupKtExternalSyntheticLambda8(1, state, itemModifier, onAction, fill) }
        Row(modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) { pills(currentComposer, 0) }
    }
    c.endRestartGroup()?.updateScope(NovaSettingsScreenKtExternalSyntheticLambda61(state, onAction, modifier, itemModifier, fill, changed, 0))
}

/** A setting as a pill: its title over its value. */
fun NovaSettingPill(definition: NovaSettingDefinition, label: String, onClick: () -> Unit, modifier: Modifier, composer: Composer?, changed: Int) =
    runComposable(composer!!) {
        val colors = LocalNovaComposeColors.current
        Column(modifier.background(colors.card, RoundedCornerShape(18.dp)).clickable(onClick = onClick).padding(horizontal = 14.dp, vertical = 6.dp)) {
            Text(definition.title, color = colors.textSecondary, style = novaPanelType.caption)
            Text(label, color = colors.textPrimary, style = novaPanelType.value)
        }
    }

/** The value a pill shows: On or Off for a toggle, else as a row shows it. */
internal fun valueLabel(state: NovaSettingsUiState, context: Context, definition: NovaSettingDefinition): String =
    if (definition.type != NovaSettingType.Toggle) shownValue(definition, state)
    else context.getString(if (stringValue(definition, state) == "true") com.calmerix.nova.pre.R.string.nova_play_setup_on else com.calmerix.nova.pre.R.string.nova_play_setup_off)

/** The value as a row shows it: a choice's label, else the value itself. */
internal fun shownValue(definition: NovaSettingDefinition, state: NovaSettingsUiState): String =
    stringValue(definition, state).let { v -> definition.options.firstOrNull { it.value == v }?.label ?: v }

/** Choice settings whose options run from low to high (sizes, frame rates). */
internal val NovaOrderedSelectKeys = setOf("list_resolution", "list_fps")

/**
 * A setting row's reset control: runs [onReset] when pressed while [enabled] (the row holds a value
 * of its own); NovaValueRowKtExternalSyntheticLambda13 (1) restarts it.
 */
fun NovaSettingResetButton(enabled: Boolean, onReset: () -> Unit, composer: Composer, changed: Int) {
    val c = composer.startRestartGroup(-1915734210)
    runComposable(c) {
        androidx.compose.material3.TextButton(onReset, enabled = enabled) {
            Text(androidx.compose.ui.res.stringResource(com.calmerix.nova.pre.R.string.nova_setting_reset))
        }
    }
    c.endRestartGroup()?.updateScope(com.calmerix.nova.ui.panel.NovaValueRowKtExternalSyntheticLambda13(enabled, onReset, changed, 1))
}

/** The settings content's key handler (NovaSettingsContentLambda37): the shoulder keys' category paging. */
internal typealias NovaSettingsContentKeyHandler = NovaSettingsShoulderKeyHandler

/** The settings content's pane: the page stack of the chosen category (NovaSettingsScreenKtExternalSyntheticLambda43). */
internal typealias NovaSettingsContentPane = NovaSettingsScreenKtExternalSyntheticLambda43

/** [modifier] takes focus once, when it first appears (the rail holds the screen's first focus). */
fun novaHoldsFirstFocus(modifier: Modifier, composer: Composer, changed: Int): Modifier = runComposable(composer) {
    val first = remember { FocusRequester() }
    LaunchedEffect(first) { runCatching { first.requestFocus() } }
    modifier.focusRequester(first)
}

/**
 * The settings screen over [state] (NovaSettingsContentLambda37 lays it out, NovaSettingsContentLambda38 restarts
 * it): the pane's stack holds the rows of the chosen category (or of the search) at its root; [write] stores a
 * page's value (null: the default) then runs its follow-up; [onLeave] runs when back leaves the root page (back
 * during a search ends the search). In portrait the menu bar's button shows the navigation (header, chips, quick strip).
 */
fun NovaSettingsContent(
    state: NovaSettingsUiState, title: String, subtitle: String, onLegacySettings: () -> Unit, onLegacyDangerous: () -> Unit,
    onQueryChange: (Any?) -> Unit, onLeave: () -> Unit, onSelectCategory: (Any?) -> Unit, items: List<*>, onAction: (Any?) -> Unit,
    write: Function3<Any?, Any?, Any?, Unit>, onReset: (Any?) -> Unit, initialQuery: String, composer: Composer?, changed: Int, changed1: Int,
) {
    val c = composer!!.startRestartGroup(-1716234517)
    runComposable(c) {
        val context = LocalContext.current
        val portrait = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT
        val pane = remember { NovaPanelState() }
        val focus = remember { NovaSettingsFocus(pane) }
        @Suppress("UNCHECKED_CAST")
        val opener = remember { NovaSettingsPageOpener(context, pane, write as (NovaSettingDefinition, NovaSettingValue?, () -> Any?) -> Unit, NovaMenuOpacityPreviewOwner()) }
        val latest = remember { mutableStateOf(state) }.apply { value = state }
        val clearSearch = remember { mutableStateOf<() -> Unit>({}) }.apply { value = { onQueryChange("") } }
        val select = remember { mutableStateOf<(String) -> Unit>({}) }.apply { value = { onSelectCategory(it) } }
        val leave = remember { mutableStateOf<() -> Unit>({}) }.apply { value = { if (!pane.pop()) onLeave() } }
        val menuOpen = remember { mutableStateOf(false) }
        val paneKey = if (state.isSearchActive) "search" else state.selectedCategoryKey
        LaunchedEffect(initialQuery) { if (initialQuery.isNotEmpty()) onQueryChange(initialQuery) }
        // The root page follows the category (or the search); back from it (the stack emptied) leaves the screen.
        LaunchedEffect(paneKey, pane.entries.isEmpty()) {
            val emptied = pane.entries.isEmpty() && focus.rowsRoot != null
            if (paneKey != null && (pane.entries.firstOrNull()?.page as? SettingsPage.Rows)?.paneKey != paneKey) {
                pane.close()
                pane.push(SettingsPage.Rows(paneKey, state.categories.firstOrNull { it.key == paneKey }?.title ?: title))
                focus.rowsRoot = pane.entries.first().id
            }
            if (emptied) { if (latest.value.isSearchActive) onQueryChange("") else onLeave() }
        }
        @Suppress("UNCHECKED_CAST")
        val body = NovaSettingsContentLambda37(!portrait || menuOpen.value, state, focus, LocalNovaComposeColors.current, remember { NovaPressLatch() },
            latest, clearSearch, select, !portrait, remember { mutableStateOf(false) }, portrait, title, menuOpen, remember { FocusRequester() },
            { focus.enterPane(paneKey.orEmpty()) }, onSelectCategory, opener, pane, subtitle, onQueryChange, onLegacySettings, onLegacyDangerous,
            state.categories, leave, items.filterIsInstance<SettingsPage>(), remember { mutableStateOf<Any?>(null) }, remember { mutableStateOf(0.dp) },
            { d: Any? -> (d as NovaSettingDefinition).let { if (it.type == NovaSettingType.Slider || it.type == NovaSettingType.Select || it.type == NovaSettingType.Text) opener.open(it, latest.value) else onAction(it) } },
            onReset, focus.paneEntry?.rowKey)
        com.calmerix.nova.ui.panel.NovaPanelDensityHost(androidx.compose.runtime.internal.r8.Expect_jvmKt.rememberComposableLambda(1240511926, body, currentComposer),
            currentComposer, 6)
    }
    c.endRestartGroup()?.updateScope(NovaSettingsContentLambda38(state, title, subtitle, onLegacySettings, onLegacyDangerous, onQueryChange, onLeave,
        onSelectCategory, items, onAction, write, onReset, initialQuery, changed, changed1))
}
