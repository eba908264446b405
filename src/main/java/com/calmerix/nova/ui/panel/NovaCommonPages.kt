package com.calmerix.nova.ui.panel

import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.height
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import com.calmerix.nova.ui.NovaQuickMenuExternalSyntheticLambda36
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.Layout
import com.calmerix.nova.ui.compose.novaControlDimension
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.compose.LocalNovaComposeColors

/** The body of a shared page kind. */
@Composable
fun NovaCommonPageBody(scope: NovaPageScopeImpl, page: NovaCommonPage) {
    when (page) {
        is NovaCommonPage.Menu -> MenuPage(scope, page)
        is NovaCommonPage.Choice -> ChoicePage(scope, page)
        is NovaCommonPage.MultiChoice -> MultiChoicePage(scope, page)
        is NovaCommonPage.Form -> FormPage(scope, page)
        is NovaCommonPage.Slider -> SliderPage(scope, page)
        is NovaCommonPage.Confirm -> ConfirmPage(scope, page)
        is NovaCommonPage.Notice -> NoticePage(scope, page)
        is NovaCommonPage.Busy -> BusyPage(scope, page)
    }
}

@Composable
private fun PageText(text: String, monospace: Boolean = false) {
    Text(text, color = LocalNovaComposeColors.current.textSecondary, style = novaPanelType.caption.copy(fontFamily = if (monospace) FontFamily.Monospace else null))
}

/**
 * A menu page: its header, then its items in lines of [NovaGridRow] (two to a line on a grid-wide
 * page), added by NovaCommonPagesLambda8 and each drawn by MenuPageItemsLambda; the first item takes the page's first focus.
 */
@Composable
fun MenuPage(scope: NovaPageScopeImpl, page: NovaCommonPage.Menu) {
    @Suppress("UNCHECKED_CAST")
    val items = page.items as List<NovaMenuItem>
    val columns = if (page.width == NovaPanelWidth.Grid) 2 else 1
    val lines = remember(items, columns) { menuLines(items, columns) }
    val lineItems = remember(lines, scope) { NovaCommonPagesLambda8(lines, columns, scope, items.firstOrNull(), scope) }
    LazyColumn(
        Modifier.fillMaxWidth(), scope.entry.listState, PaddingValues(horizontal = 12.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(novaControlDimension(6.dp)),
    ) {
        page.header?.let { h ->
            item {
                Column {
                    Text(h.title, color = LocalNovaComposeColors.current.textPrimary, style = novaPanelType.rowTitle)
                    h.status?.let { PageText(it) }
                    h.hint?.let { PageText(it) }
                }
            }
        }
        lineItems(this)
    }
}

/** [items] in lines of [columns]; an item that stands alone (a split confirm) takes a line of its own. */
fun menuLines(items: List<NovaMenuItem>, columns: Int): List<List<NovaMenuItem>> {
    val lines = ArrayList<List<NovaMenuItem>>()
    var open = ArrayList<NovaMenuItem>()
    for (item in items) {
        if (standsAlone(item)) {
            if (open.isNotEmpty()) lines += open
            lines += listOf(item)
            open = ArrayList()
        } else {
            open += item
            if (open.size == columns) { lines += open; open = ArrayList() }
        }
    }
    if (open.isNotEmpty()) lines += open
    return lines
}

@Composable
fun MenuItem(scope: NovaPageScopeImpl, item: NovaMenuItem, modifier: Modifier = Modifier) {
    when (item) {
        is NovaMenuItem.Action -> NovaRow(item.label, remember(scope, item) { NovaCommonPagesLambda49(scope, item, scope) }, modifier, item.caption,
            disabledReason = item.disabledReason)
        is NovaMenuItem.Opens -> NovaRow(item.label, remember(scope, item) { NovaCommonPagesLambda49(scope, scope, item) }, modifier, item.caption,
            trailing = item.value?.let { NovaRowTrailing.Value(it) } ?: NovaRowTrailing.Opens)
        is NovaMenuItem.Destructive -> {
            item.consequence?.let { PageText(it) }
            NovaSplitConfirm(item.label, item.confirmLabel, item.stayLabel ?: stringResource(R.string.nova_panel_stay),
                { scope.closeThen(false, item.onConfirm) }, modifier.fillMaxWidth())
        }
        is NovaMenuItem.Value -> MenuValue(item, modifier, currentComposer, 0)
    }
}

/** A menu's value row; it shows the chosen value at once and reports it through the item's onChange. */
@Composable
@JvmName("MenuValueContent")
fun MenuValue(value: NovaMenuItem.Value, modifier: Modifier) {
    val state = remember(value.current) { mutableStateOf<Any?>(value.current) }
    NovaValueRow(value.label, value.options, state.value, remember(value) { NovaCommonPagesLambda73(value, state, 0) }, modifier, style = value.style)
}

/** The optimized build's call form of [MenuValue]; NovaCommonPagesLambda74 (classId 0) runs it again on recomposition. */
fun MenuValue(value: NovaMenuItem.Value, modifier: Modifier, composer: Composer, changed: Int) {
    val c = composer.startRestartGroup(-1704853338)
    runComposable(c) { MenuValue(value, modifier) }
    c.endRestartGroup()?.updateScope(NovaCommonPagesLambda74(value, modifier, changed, 0))
}

/**
 * A choice page: its options in lines (two to a line on a grid-wide page), the current one marked and
 * the initially focused one (else the first) taking the page's first focus, then its use-default line;
 * the list is NovaCommonPagesLambda21's.
 */
@Composable
fun ChoicePage(scope: NovaPageScopeImpl, page: NovaCommonPage.Choice) {
    val options = page.options
    val columns = if (page.width == NovaPanelWidth.Grid) 2 else 1
    val content = remember(page, scope, columns) {
        NovaCommonPagesLambda21(columns, options.indexOfFirst { (it as NovaOption).value == page.initialFocus },
            options.indexOfFirst { (it as NovaOption).value == page.current }, page, scope, scope, options.indices.chunked(columns))
    }
    LazyColumn(
        Modifier.fillMaxWidth(), scope.entry.listState, PaddingValues(horizontal = 12.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(novaControlDimension(6.dp)), content = content,
    )
}

/** Whether option [index] of [page] is ticked: the map's answer, else unticked. */
fun isChosen(chosen: SnapshotStateMap<Int, Boolean>, page: NovaCommonPage.MultiChoice, index: Int): Boolean =
    index in page.options.indices && chosen[index] == true

@Composable
fun MultiChoicePage(scope: NovaPageScopeImpl, page: NovaCommonPage.MultiChoice) {
    val chosen = remember { mutableStateMapOf<Int, Boolean>() }
    // The list is the first commit's NovaQuickMenuExternalSyntheticLambda36 (18): a MultiChoicePageItemsLambda (0) row per
    // option, the first taking the page's first focus, then the Done row (GameLambda84 (4): the ticked values go to the page).
    val content = remember(page, scope) { NovaQuickMenuExternalSyntheticLambda36(page, scope, scope, chosen, 18) }
    @Suppress("UNCHECKED_CAST")
    LazyColumn(
        Modifier.fillMaxWidth(), scope.entry.listState, PaddingValues(horizontal = 12.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(novaControlDimension(6.dp)), content = content as LazyListScope.() -> Unit,
    )
}

/**
 * A form page: its fields, submit button, warning and use-default line are the first commit's
 * NovaCommonPagesLambda11 (0); the first field takes the page's first focus and opens for typing.
 */
@Composable
fun FormPage(scope: NovaPageScopeImpl, page: NovaCommonPage.Form) {
    val values = remember { mutableStateMapOf<String, String>().apply { page.fields.forEach { put(it.key, it.initial) } } }
    val error = remember { mutableStateOf<String?>(null) }
    val submit = remember(scope, page) { NovaCommonPagesLambda10(scope, page, values, error) }
    val body = NovaCommonPagesLambda11(page, submit, values, true, scope, error, LocalFocusManager.current, LocalNovaComposeColors.current, scope)
    PageColumn { body(currentComposer, 0) }
}

@Composable
fun SliderPage(scope: NovaPageScopeImpl, page: NovaCommonPage.Slider) {
    val value = remember { mutableStateOf(page.value) }
    val position = remember { mutableStateOf(0f) }
    val exact = remember { mutableIntStateOf(page.value) }
    val text = remember { mutableStateOf("") }
    val requester = remember { FocusRequester() }
    LaunchedEffect(Unit) { NovaSliderTrackEdit(page.range, value, position, page.value) }
    LaunchedEffect(exact.intValue) { if (exact.intValue != value.value) NovaSliderTrackEdit(page.range, value, position, exact.intValue) }
    LaunchedEffect(value.value) { page.onPreview?.invoke(value.value) }
    PageColumn {
        val shown = page.format.invoke(value.value).toString()
        // Accessibility sets the value directly or steps it down/up.
        val a11y = NovaCommonPagesLambda56(shown, value.value, page.range, page.range.last.toLong() - page.range.first + 1, page.step,
            stringResource(R.string.nova_panel_slider_decrease), stringResource(R.string.nova_panel_slider_increase), value, position)
        Text(shown, Modifier.semantics { a11y(this as SemanticsConfiguration) }, color = LocalNovaComposeColors.current.textPrimary, style = novaPanelType.value)
        // The track (drawn by NovaCommonPagesLambda71) moves with the arrows and a tap or drag; the −/+ buttons hand focus back to it.
        Box(Modifier.fillMaxWidth().height(28.dp).focusRequester(requester)
            .onKeyEvent(NovaSliderTrackKeyHandler(page.range, page.step, value, position)).focusable()
            .pointerInput(page.range, page.step, NovaSliderTrackPointerHandler(requester, page.range, page.step, value, position))
            .drawBehind(NovaCommonPagesLambda71(position.value, LocalNovaComposeColors.current.divider, LocalNovaComposeColors.current.accent)))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            NovaPanelButton("−", NovaCommonPagesLambda57(requester, page.range, page.step, value, position, 0), with(scope) { Modifier.weight(1f).novaInitialFocus() })
            NovaPanelButton("+", NovaCommonPagesLambda57(requester, page.range, page.step, value, position, 1), Modifier.weight(1f))
        }
        page.exactLabel?.let { label ->
            val divisor = page.exactDivisor
            OutlinedTextField(text.value, NovaCommonPagesLambda43(divisor, page.range.first < 0, text, page, exact),
                Modifier.fillMaxWidth(), label = { Text(label) }, singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = if (divisor == 1) KeyboardType.Number else KeyboardType.Decimal))
        }
        NovaPanelButton(stringResource(R.string.nova_panel_save), { scope.leaveThen { page.onSave.invoke(value.value) } }, Modifier.fillMaxWidth(), primary = true)
        page.useDefault?.let { d -> UseDefaultRow(d, { scope.leaveThen(d.run) }) }
    }
}

@Composable
fun ConfirmPage(scope: NovaPageScopeImpl, page: NovaCommonPage.Confirm) = PageColumn {
    page.message?.let { Text(it, color = LocalNovaComposeColors.current.textSecondary, style = novaPanelType.caption) }
    NovaPanelButton(page.stayLabel, remember(scope, page) { NovaCommonPagesLambda4(scope, page, 0) }, with(scope) { Modifier.fillMaxWidth().novaInitialFocus() })
    NovaPanelButton(page.actionLabel, remember(scope, page) { NovaCommonPagesLambda4(scope, page, 1) }, Modifier.fillMaxWidth(), primary = !page.destructive, destructive = page.destructive)
}

@Composable
fun NoticePage(scope: NovaPageScopeImpl, page: NovaCommonPage.Notice) {
    val scroll = rememberScrollState()
    val fit = remember { NoticeReportFit(false) }
    val report = remember { FocusRequester() }
    val actions = rememberComposableLambda(-1137482415, true) { c: Composer, _: Int -> runComposable(c) {
        page.beforeActions?.invoke(currentComposer, 0)
        page.primary?.let { a -> NovaPanelButton(a.label, { scope.leaveThen(a.run) }, if (page.readFirst) Modifier.fillMaxWidth() else with(scope) { Modifier.fillMaxWidth().novaInitialFocus() }, primary = true) }
        page.help?.let { a -> NovaPanelButton(a.label, a.run, Modifier.fillMaxWidth()) }
        NovaPanelButton(page.closeLabel ?: stringResource(R.string.nova_panel_close), { scope.leaveThen(page.onClose::invoke) },
            if (page.readFirst || page.primary != null) Modifier.fillMaxWidth() else with(scope) { Modifier.fillMaxWidth().novaInitialFocus() })
    } }
    val body = remember(page, scope) { NovaCommonPagesLambda18(scroll, fit, page.readFirst, actions, scope, page, report) }
    BoxWithConstraints { body(this, currentComposer, 0) }
    LaunchedEffect(page) { noticePageScroll(page.readFirst, scope, report, scroll) }
}

/**
 * The notice's own area: the report (the message) above, [content] (the actions) below; the
 * report gets the room that [roomPx] leaves (see [NoticeOwnAreaMeasurePolicy]).
 */
@Composable
@JvmName("NoticeOwnAreaContent")
internal fun NoticeOwnArea(roomPx: Int, fit: NoticeReportFit, readFirst: Boolean, report: @Composable () -> Unit, content: @Composable () -> Unit) {
    Layout({
        Box { report() }
        Column(verticalArrangement = Arrangement.spacedBy(novaControlDimension(6.dp))) { content() }
    }, Modifier.fillMaxWidth(), remember(roomPx, readFirst, fit) { NoticeOwnAreaMeasurePolicy(roomPx, readFirst, fit) })
}

/** The optimized build's call form of [NoticeOwnArea]. */
internal fun NoticeOwnArea(roomPx: Int, fit: NoticeReportFit, readFirst: Boolean, report: ComposableLambda, content: ComposableLambda, composer: Composer, changed: Int) =
    runComposable(composer) { NoticeOwnArea(roomPx, fit, readFirst, { report(currentComposer, 0) }, { content(currentComposer, 0) }) }

/**
 * The notice's message (and what to read also). It takes [requester]'s focus, scrolls on its own
 * when the page allows long messages to and the page as a whole does not scroll, and runs the
 * page's message press when there is one.
 */
@Composable
@JvmName("NoticeReportContent")
internal fun NoticeReport(scope: NovaPageScopeImpl, page: NovaCommonPage.Notice, fit: NoticeReportFit, readFirst: Boolean, requester: FocusRequester) {
    val own = rememberScrollState()
    val press = page.onMessagePress
    var modifier = Modifier.fillMaxWidth().focusRequester(requester)
    modifier = if (press != null) modifier.clickable { if (scope.mayAct) press.invoke() } else modifier.focusable()
    if (page.longMessageScrolls && !fit.pageScrolls) modifier = modifier.verticalScroll(own)
    if (readFirst) modifier = with(scope) { modifier.novaInitialFocus() }
    Column(modifier, verticalArrangement = Arrangement.spacedBy(6.dp)) {
        PageText(page.message, page.monospace)
        page.readAlso?.let { PageText(it) }
    }
}

/** The optimized build's call form of [NoticeReport]. */
internal fun NoticeReport(scope: NovaPageScopeImpl, page: NovaCommonPage.Notice, fit: NoticeReportFit, readFirst: Boolean, requester: FocusRequester, composer: Composer, changed: Int) =
    runComposable(composer) { NoticeReport(scope, page, fit, readFirst, requester) }

@Composable
fun BusyPage(scope: NovaPageScopeImpl, page: NovaCommonPage.Busy) = PageColumn {
    val message by page.message.collectAsState()
    PageText(message?.toString() ?: "")
    page.cancel?.let { c -> NovaPanelButton(c.label, { scope.leaveThen(c.run) }, with(scope) { Modifier.fillMaxWidth().novaInitialFocus() }) }
}
