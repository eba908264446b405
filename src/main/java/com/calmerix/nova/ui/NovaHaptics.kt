package com.calmerix.nova.ui

import android.view.KeyEvent
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.r8.runComposable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.preference.PreferenceManager
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.compose.LocalNovaComposeColors
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaPanelButton
import com.calmerix.nova.ui.panel.NovaPressLatch
import com.calmerix.nova.ui.panel.NovaMenuItem
import com.calmerix.nova.ui.panel.MenuValue
import com.calmerix.nova.ui.panel.NovaCommonPagesLambda74

/** The optimized build's home of the host console's composables and helpers (NovaHostConsoleKt). */
@Suppress("UNCHECKED_CAST", "FunctionName")
internal object NovaHaptics {
    /**
     * The host's web console on [page]: the WebView, an in-app question for the page's script
     * dialogs, and a status with retry when the console could not be shown. [onLink] acts on a
     * link the user followed and returns a notice to show, or null.
     */
    @JvmStatic
    fun NovaHostConsole(scope: NovaPageScopeImpl, page: NovaHostConsolePage, onLink: Function1<*, *>, composer: Composer, changed: Int) {
        val c = composer.startRestartGroup(0x4E48434F)
        runComposable(c) { HostConsole(page, onLink as (NovaHostConsoleLink) -> Any?) }
        // NovaHostConsoleKtExternalSyntheticLambda4 (0) runs it again.
        c.endRestartGroup()?.updateScope(NovaHostConsoleKtExternalSyntheticLambda4(scope, page, onLink, changed, 0) as (Composer, Int) -> Unit)
    }

    @Composable
    private fun HostConsole(page: NovaHostConsolePage, onLink: (NovaHostConsoleLink) -> Any?) {
        val context = LocalContext.current
        val prefs = remember { PreferenceManager.getDefaultSharedPreferences(context) }
        val history = remember { NovaHostConsoleHistory() }
        val visitPin = remember { NovaHostConsoleVisitPin() }
        val state = remember { mutableStateOf<Any?>(NovaHostConsoleState.Loading) }
        val visible = remember { mutableStateOf<Any?>(false) }
        val ask = remember { mutableStateOf<Any?>(null) }
        val view = remember { mutableStateOf<NovaHostConsoleWebView?>(null) }
        val loads = remember { mutableIntStateOf(0) }
        val leave = stringResource(R.string.nova_host_console_leave)
        val noBrowser = stringResource(R.string.nova_host_console_no_browser)
        val onAsk = remember { NovaHostConsoleStateLambda(23, ask) }
        val onRequest: (NovaHostConsole.ConsoleRequest) -> Unit = { request ->
            (onLink(request.link) as? String)?.let { onAsk(NovaHostConsoleAsk(NovaHostConsoleAsk.Kind.Alert, it, "", null)) }
        }
        DisposableEffect(Unit) { NovaHostConsoleStateLambda(0, ask)(this) as DisposableEffectResult }
        val retry = NovaHostConsoleLambda2(visible as MutableState<Boolean>, state as MutableState<NovaHostConsoleState>,
            loads, 0)
        // Y on the console's own controls (outside the page) toggles the panel size too.
        val sizeKey = remember { NovaHostConsoleKeyHandler(NovaPressLatch(), page, prefs, 0) }
        Column(Modifier.fillMaxWidth().onPreviewKeyEvent { sizeKey(it) as Boolean }) {
            (ask.value as NovaHostConsoleAsk?)?.let { HostConsoleQuestion(it) { ask.value = null } }
            val shown = state.value as NovaHostConsoleState
            if (shown != NovaHostConsoleState.Loading && shown != NovaHostConsoleState.Showing) {
                HostConsoleStatus(shown, shown == NovaHostConsoleState.Failed, remember { FocusRequester() }, retry, retry)
            }
            Box(Modifier.fillMaxWidth().heightIn(min = 320.dp)) {
                key(loads.intValue) {
                    AndroidView(
                        NovaHostConsoleLambda10(history, page, prefs, visitPin, onRequest, null, leave, state, visible,
                            NovaHostConsoleBrowseLambda(noBrowser, ask, 0), ask, view),
                        Modifier.fillMaxSize(),
                        onRelease = { NovaHostConsoleLambda11(view as MutableState<Any?>, ask, 0)(it) },
                        update = { it.visibility = if (visible.value == true) View.VISIBLE else View.INVISIBLE },
                    )
                }
            }
        }
    }

    /** The page script's alert, confirm or prompt as an in-app question; [done] clears it. */
    @Composable
    private fun HostConsoleQuestion(ask: NovaHostConsoleAsk, done: () -> Unit) {
        val answered = remember(ask) { mutableStateOf(false) }
        val text = remember(ask) { mutableStateOf(ask.initial) }
        Column(Modifier.fillMaxWidth().padding(12.dp)) {
            Text(ask.message, color = LocalNovaComposeColors.current.textPrimary)
            if (ask.kind == NovaHostConsoleAsk.Kind.Prompt) {
                OutlinedTextField(text.value, { text.value = it }, Modifier.fillMaxWidth())
            }
            NovaPanelButton(stringResource(R.string.nova_host_console_ok), {
                if (ask.kind == NovaHostConsoleAsk.Kind.Prompt) ask.answer(text.value, true)
                NovaHostConsoleLambda24(ask, done, answered, 1)()
            }, Modifier.fillMaxWidth(), primary = true)
            if (ask.kind != NovaHostConsoleAsk.Kind.Alert) {
                NovaHostConsoleLambda29(stringResource(R.string.nova_host_console_cancel), ask, answered, done, true, remember { FocusRequester() })(currentComposer, 0)
            }
        }
    }

    /** Answers [ask] once with [ok], then clears it through [done]. */
    @JvmStatic
    fun `NovaHostConsoleQuestion$answer`(ask: NovaHostConsoleAsk, done: () -> Unit, answered: MutableState<Boolean>, ok: Boolean) {
        if (answered.value) return
        answered.value = true
        ask.answer(ask.initial, ok)
        done()
    }

    @JvmStatic
    fun NovaHostConsoleStatus(state: NovaHostConsoleState, canRetry: Boolean, requester: FocusRequester, onRetry: () -> Unit,
        onOpenAnyway: () -> Unit, composer: Composer, changed: Int) =
        runComposable(composer) { HostConsoleStatus(state, canRetry, requester, onRetry, onOpenAnyway) }

    /** Why the console is not showing, with a retry where trying again can help. */
    @Composable
    private fun HostConsoleStatus(state: NovaHostConsoleState, canRetry: Boolean, requester: FocusRequester, onRetry: () -> Unit, onOpenAnyway: () -> Unit) {
        Column(Modifier.fillMaxWidth().padding(12.dp)) {
            Text(stringResource(when (state) {
                NovaHostConsoleState.Refused -> R.string.nova_host_console_refused
                NovaHostConsoleState.Unpaired -> R.string.nova_host_console_unpaired
                else -> R.string.nova_host_console_failed
            }), color = LocalNovaComposeColors.current.textPrimary)
            if (canRetry) NovaPanelButton(stringResource(R.string.nova_host_console_open_anyway), onOpenAnyway, Modifier.focusRequester(requester), primary = true)
        }
    }

    /** The Y button's caption and action: expand or collapse the console panel. */
    @JvmStatic
    fun NovaHostConsoleSizeToggle(page: NovaHostConsolePage, composer: Composer, changed: Int) = runComposable(composer) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(LocalContext.current)
        NovaPanelButton(stringResource(if (page.expanded) R.string.nova_host_console_collapse_hint else R.string.nova_host_console_expand_hint),
            NovaHostConsoleLambda13(page, prefs, 0))
    }

    /** Y pressed and released on the console toggles its size; true when the key was Y. */
    @JvmStatic
    fun `_access$novaHostConsoleSizeKey`(event: KeyEvent, latch: NovaPressLatch, onSizeKey: NovaHostConsoleLambda13): Boolean {
        if (event.keyCode != KeyEvent.KEYCODE_BUTTON_Y) return false
        when (event.action) {
            KeyEvent.ACTION_DOWN -> if (event.repeatCount == 0) latch.pressed = event.keyCode
            KeyEvent.ACTION_UP -> if (latch.release(event.keyCode) && !event.isCanceled) onSizeKey()
        }
        return true
    }

    /** The launch profile preference chosen for the app [appUUID] ("balanced" unless set). */
    @JvmStatic
    fun load(context: android.content.Context, appUUID: String, appName: String): String =
        context.getSharedPreferences("nova_prefs", android.content.Context.MODE_PRIVATE)
            .getString("launch_preference_$appUUID", null) ?: "balanced"

    /** The launch profile preference saved for [game], or null when none was saved. */
    @JvmStatic
    fun load(context: android.content.Context, game: com.calmerix.nova.shared.polaris.model.PolarisGame): String? =
        context.getSharedPreferences("nova_prefs", android.content.Context.MODE_PRIVATE).getString("launch_preference_${game.id}", null)

    /** The haptic of [cue], on [view] when there is one, else on the device's vibrator; off with `nova_haptic_feedback`. */
    @JvmStatic
    fun play(context: android.content.Context, view: android.view.View?, cue: NovaHapticCue) {
        if (!androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean("nova_haptic_feedback", true)) return
        if (view != null) {
            view.performHapticFeedback(if (cue == NovaHapticCue.REFUSED) android.view.HapticFeedbackConstants.REJECT else android.view.HapticFeedbackConstants.CONFIRM)
        } else {
            val effect = if (cue == NovaHapticCue.REFUSED) android.os.VibrationEffect.EFFECT_DOUBLE_CLICK else android.os.VibrationEffect.EFFECT_CLICK
            context.getSystemService(android.os.Vibrator::class.java)?.vibrate(android.os.VibrationEffect.createPredefined(effect))
        }
    }

    /** Calls [action] on [view] and on every view below it, parents before children. */
    @JvmStatic
    fun visit(view: android.view.View, action: (android.view.View) -> Unit) {
        action(view)
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) visit(view.getChildAt(i), action)
    }

    /** The HUD's words on the host's automatic quality: a full label, a short one and its tone. */
    data class AutoQualityUi(val label: String, val compactLabel: String, val tone: NovaHudTone)

    /** Reads the host's automatic quality for a stream aiming at [targetFps]; no status means off. */
    @JvmStatic
    fun from(status: com.calmerix.nova.api.PolarisSessionStatus?, targetFps: Double): AutoQualityUi {
        val tuning = status?.tuning
        if (status == null || tuning == null || !(tuning.aiAutoQualityEnabled || tuning.adaptiveBitrateEnabled)) {
            return AutoQualityUi("Auto quality off", "Auto: off", NovaHudTone.MUTED)
        }
        val kbps = status.autoQuality?.liveBitrateKbps?.takeIf { it > 0 } ?: tuning.adaptiveTargetBitrateKbps
        val safeFps = status.health.safeTargetFps
        val limited = safeFps > 0.0 && targetFps > 0.0 && safeFps < targetFps
        val compact = if (kbps > 0) "Auto: ${Math.round(kbps / 1000.0)}M" else "Auto: on"
        return when {
            limited -> AutoQualityUi("Auto quality: host suggests ${Math.round(safeFps)} FPS", compact, NovaHudTone.WARNING)
            tuning.adaptiveBitrateState.isNotBlank() -> AutoQualityUi("Auto quality: ${tuning.adaptiveBitrateState}", compact, NovaHudTone.INFO)
            else -> AutoQualityUi("Auto quality on", compact, NovaHudTone.STABLE)
        }
    }

    /**
     * A row of a choice such as the Steam one: [title] and [subtitle] with [detail] under them, marked
     * when [checked], pressed for [onClick]. Bits 4-9 of [defaults] leave detail, enabled, modifier,
     * state description, checked and focusable at their defaults.
     */
    @JvmStatic
    fun NovaSteamChoiceRow(title: String, subtitle: String, selected: Boolean, onClick: Function0<Any>?, detail: String, enabled: Boolean,
        modifier: Modifier, stateDescription: String, checked: Boolean, focusable: Boolean, composer: Composer, changed: Int, defaults: Int) =
        runComposable(composer) {
            fun on(bit: Int) = defaults and (1 shl bit) == 0
            SteamChoiceRow(title, subtitle, selected, onClick, if (on(4)) detail else "", !on(5) || enabled, if (on(6)) modifier else Modifier,
                if (on(7)) stateDescription else "", if (on(8)) checked else selected, !on(9) || focusable)
        }

    @Composable
    private fun SteamChoiceRow(title: String, subtitle: String, selected: Boolean, onClick: Function0<Any>?, detail: String, enabled: Boolean,
        modifier: Modifier, stateDescription: String, checked: Boolean, focusable: Boolean) {
        val colors = LocalNovaComposeColors.current
        Column(modifier.fillMaxWidth().semantics(true) { NovaGameDetailDestinationsKtLambda2(title, subtitle, detail.isNotEmpty(), detail, onClick, enabled, selected, stateDescription).invoke(this) }
            .focusProperties { canFocus = focusable }.clickable(enabled && onClick != null) { onClick?.invoke() }.padding(12.dp)) {
            Text(if (checked) "\u2713 $title" else title, color = colors.textPrimary)
            if (subtitle.isNotEmpty()) Text(subtitle, color = colors.textSecondary)
            if (detail.isNotEmpty()) Text(detail, color = colors.textSecondary)
        }
    }

    /** The session a command-center media sample belongs to (app session, generation, host instance); null without one. */
    fun commandCenterMediaScope(status: com.calmerix.nova.api.PolarisSessionStatus?): Triple<Any?, Any?, Any?>? =
        status?.takeIf { it.appSessionId.isNotBlank() && it.sessionGeneration > 0L }
            ?.let { Triple(it.appSessionId, it.sessionGeneration, it.liveTuning?.hostInstance.orEmpty()) }

    /** A value row of the command center, drawn as the panel's menu value row; NovaCommonPagesLambda74 (classId 1) runs it again. */
    @JvmStatic
    fun CommandCenterValueRow(value: NovaMenuItem.Value, modifier: Modifier, composer: Composer, changed: Int) {
        val c = composer.startRestartGroup(1289937524)
        runComposable(c) { MenuValue(value, modifier) }
        c.endRestartGroup()?.updateScope(NovaCommonPagesLambda74(value, modifier, changed, 1))
    }

    /**
     * A controller's motion while the window is in touch mode leaves touch mode (focus is taken
     * back from touch) and is used up; true when it was.
     */
    @JvmStatic
    fun leaveTouchMode(window: android.view.Window, event: android.view.MotionEvent): Boolean {
        val view = window.decorView
        if (!view.isInTouchMode || !event.isFromSource(android.view.InputDevice.SOURCE_JOYSTICK)) return false
        (window.currentFocus ?: view).requestFocusFromTouch()
        return true
    }

    /** A command-center row: its label, caption and mark; a press acts through [NovaCommandCenterMenuItemAction]. */
    @Composable
    fun CommandCenterMenuRow(scope: com.calmerix.nova.ui.panel.NovaPageScopeImpl, item: com.calmerix.nova.ui.panel.NovaMenuItem, modifier: Modifier) {
        val (label, caption) = when (item) {
            is com.calmerix.nova.ui.panel.NovaMenuItem.Action -> item.label to item.caption
            is com.calmerix.nova.ui.panel.NovaMenuItem.Opens -> item.label to item.caption
            is com.calmerix.nova.ui.panel.NovaMenuItem.Destructive -> item.label to null
            is com.calmerix.nova.ui.panel.NovaMenuItem.Value -> item.label to null
        }
        com.calmerix.nova.ui.panel.NovaRow(label, NovaCommandCenterMenuItemAction(scope, item), modifier, caption,
            trailing = if (item is com.calmerix.nova.ui.panel.NovaMenuItem.Opens) com.calmerix.nova.ui.panel.NovaRowTrailing.Opens else null,
            disabledReason = (item as? com.calmerix.nova.ui.panel.NovaMenuItem.Action)?.disabledReason)
    }

    /** The width and height a mode such as "1920x1080@60" names; null when it names none. */
    fun resolutionSize(mode: String): Pair<Int, Int>? =
        NOVA_PLAY_SETUP_SIZE.find(mode)?.let { m -> m.groupValues[1].toIntOrNull()?.let { w -> m.groupValues[2].toIntOrNull()?.let { w to it } } }

    /** Why the host can't stream HDR, in words: its message, else its reason code, else nothing. */
    fun novaHdrReasonText(strings: com.calmerix.nova.ConnectionPool, reasonCode: String?, message: String?): String =
        message?.takeIf { it.isNotBlank() } ?: reasonCode.orEmpty()

    /** The optimized build's call form of [NovaEnvironmentBar]; bits 3-10 of [default] leave modifier to showStatus unset. */
    @JvmStatic
    fun NovaEnvironmentBar(spaces: com.calmerix.nova.api.PolarisSpaces, focused: Boolean, onClick: Function0<*>, modifier: Modifier?, active: Boolean,
        framed: Boolean, compact: Boolean, compactStatus: Boolean, showCaption: Boolean, showName: Boolean, showStatus: Boolean,
        composer: Composer, changed: Int, default: Int) {
        val c = composer.startRestartGroup(-1839507622)
        fun on(bit: Int) = default and (1 shl bit) == 0
        runComposable(c) {
            com.calmerix.nova.ui.NovaEnvironmentBar(spaces, focused, { onClick() }, if (on(3)) modifier ?: Modifier else Modifier, !on(4) || active, on(5) && framed,
                on(6) && compact, on(7) && compactStatus, !on(8) || showCaption, !on(9) || showName, !on(10) || showStatus)
        }
        c.endRestartGroup()?.updateScope(NovaEnvironmentBarSpacesLambda(spaces, focused, onClick, modifier, active, framed, compact, compactStatus,
            showCaption, showName, showStatus, changed, default) as (Composer, Int) -> Unit)
    }

    /** The optimized build's call form of [NovaEnvironmentLabelRow]; [NovaEnvironmentLabelRowLambda] runs it again. */
    @JvmStatic
    @JvmName("NovaEnvironmentLabelRow_K58lOfU")
    fun NovaEnvironmentLabelRow_K58lOfU(caption: String, name: String, status: String, compact: Boolean, fontScale: Float, labelColor: Long, subtext: Long,
        statusColor: androidx.compose.ui.graphics.Color?, framed: Boolean, showCaption: Boolean, compactStatus: Boolean, showName: Boolean, composer: Composer, changed: Int) {
        val c = composer.startRestartGroup(1167408120)
        runComposable(c) {
            com.calmerix.nova.ui.NovaEnvironmentLabelRow(caption, name, status, compact, fontScale, androidx.compose.ui.graphics.Color(labelColor.toULong()), androidx.compose.ui.graphics.Color(subtext.toULong()), statusColor, framed,
                showCaption, compactStatus, showName)
        }
        c.endRestartGroup()?.updateScope(NovaEnvironmentLabelRowLambda(caption, name, status, compact, fontScale, labelColor, subtext, statusColor, framed,
            showCaption, compactStatus, showName, changed) as (Composer, Int) -> Unit)
    }

    /** The section labels of the library options page (NovaLibraryPanelsLambda4, kind 0): view, artwork and launchers. */
    @JvmField val `lambda$801048759` = optionsSectionLabel(801048759, R.string.nova_library_options_view)
    @JvmField val `lambda$1653005373` = optionsSectionLabel(1653005373, R.string.nova_library_options_artwork)
    @JvmField val `_lambda$_863726218` = optionsSectionLabel(-863726218, R.string.nova_library_options_launchers)

    private fun optionsSectionLabel(key: Int, label: Int) = androidx.compose.runtime.internal.r8.ComposableLambdaImpl(
        { _: Any?, c: Any?, _: Any? -> runComposable(c as Composer) { com.calmerix.nova.ui.panel.NovaSectionLabel(stringResource(label)) } }, false, key)

    /** The game detail's close control: [onClose] finishes the detail. Its restart scope is [NovaLibraryResultLambda] (1). */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun NovaGameDetailCloseControl(onClose: () -> Unit, composer: Composer, changed: Int) {
        val c = composer.startRestartGroup(0x4E474443)
        runComposable(c) {
            androidx.compose.material3.TextButton(onClose) { Text(stringResource(R.string.nova_game_detail_close), color = LocalNovaComposeColors.current.textPrimary) }
        }
        c.endRestartGroup()?.updateScope(NovaLibraryResultLambda(onClose, changed) as (Composer, Int) -> Unit)
    }

    /** The detail destinations' controller hints (A select, B back); [NovaGameDetailDestinationsKtLambda15] draws them (kind 0) and runs them again (kind 1). */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun NovaGameDetailDestinationHints(selfInset: Boolean, composer: Composer, changed: Int) {
        val c = composer.startRestartGroup(0x4E474448)
        NovaGameDetailDestinationsKtLambda15(selfInset).invoke(c, changed)
        c.endRestartGroup()?.updateScope(NovaGameDetailDestinationsKtLambda15(changed, selfInset) as (Composer, Int) -> Unit)
    }

    /** Where a detail destination's part keeps clear of the system bars itself ([selfInset]); else it adds no padding. */
    @JvmStatic
    fun novaGameDetailSelfInset(selfInset: Boolean, composer: Composer): Modifier =
        if (selfInset) Modifier.safeDrawingPadding() else Modifier

    /** A host sheet item: [key], its label and caption strings and its icon. */
    @JvmStatic
    fun novaHostMenuItemsAction(context: android.content.Context, key: String, labelRes: Int, captionRes: Int, iconRes: Int): NovaHostSheetAction =
        NovaHostSheetAction(iconRes, key, context.getString(labelRes), context.getString(captionRes))

    /**
     * The detail's launch state for [game] with [mode] (a launch mode chosen for it; null follows the game's own)
     * under the profile preference [preference]; without a mode of its own a game plays on a virtual display when
     * [defaultToVirtualDisplay].
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun from(game: com.calmerix.nova.shared.polaris.model.PolarisGame, defaultToVirtualDisplay: Boolean,
        settings: com.calmerix.nova.api.PolarisClientSettings?, preference: String?, mode: String?): NovaGameDetailUiState {
        val playMode = mode ?: game.preferredLaunchMode
        return NovaGameDetailUiState(game, playMode = playMode, recommendedMode = game.recommendedLaunchMode,
            playUsesVirtualDisplay = playMode == "host_virtual_display" || (playMode.isBlank() && defaultToVirtualDisplay),
            hasExplicitOverride = mode != null, followsHostDefault = mode == null, steamLaunchMode = game.steamLaunch?.mode ?: "direct")
    }

    /** A space's avatar: the first letter of its [name] in a circle, accent-filled while it is the [active] one. [NovaEnvironmentBarAvatarLambda] (kind 0) runs it again. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun NovaSpaceAvatar(changed: Int, composer: Composer, modifier: Modifier, name: String, active: Boolean) {
        val c = composer.startRestartGroup(0x4E535641)
        runComposable(c) {
            val colors = LocalNovaComposeColors.current
            Box(modifier.size(24.dp).background(if (active) colors.accent else colors.badge, androidx.compose.foundation.shape.CircleShape),
                androidx.compose.ui.Alignment.Center) {
                name.firstOrNull()?.let { Text(it.uppercase(), color = if (active) colors.onAccent else colors.textSecondary, fontSize = 12.sp) }
            }
        }
        c.endRestartGroup()?.updateScope(NovaEnvironmentBarAvatarLambda(name, modifier, active, changed) as (Composer, Int) -> Unit)
    }

    /** Whether [view] scrolls its children (a list, grid or scroll view): camera cutout avoidance stops its walks there. */
    @JvmStatic
    fun isViewport(view: android.view.View): Boolean = view is android.widget.AbsListView || view is android.widget.ScrollView ||
        view is android.widget.HorizontalScrollView || view is androidx.core.widget.NestedScrollView || view is androidx.recyclerview.widget.RecyclerView

    /**
     * The host setup rows of a panel page (the Polaris sync page), each a Play Setup setting row: a press hands its
     * row to [onRow]; [rowModifier] gives the modifier of the row at an index (NovaPlaySetupKtExternalSyntheticLambda4).
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun NovaHostSetupRowList(rows: java.util.ArrayList<*>, onRow: (Any?) -> Unit, rowModifier: (Any?, Any?) -> Unit, composer: Composer, changed: Int) =
        runComposable(composer) {
            androidx.compose.foundation.layout.Column {
                rows.forEachIndexed { index, row ->
                    row as NovaPlaySetupRowState
                    NovaPlaySetupSettingRow(row, { onRow(row.row) }, (rowModifier as (Any?, Any?) -> Any?)(index, row) as Modifier, "")
                }
            }
        }

    /**
     * The detail's loading action from its preflight checks, the host's trust and whether a launch waits on them
     * (NovaGameDetailActivityLambda17): a failed check or an untrusted host offers a retry, a running one a wait,
     * then the waiting launch goes.
     */
    @JvmStatic
    fun resolveDetailLoadingAction(s1: NovaLaunchPreflightState, s2: NovaLaunchPreflightState, s3: NovaLaunchPreflightState,
        s4: NovaLaunchPreflightState, trust: NovaHostTrustState, s6: NovaLaunchPreflightState, s7: NovaLaunchPreflightState,
        s8: NovaLaunchPreflightState, s9: NovaLaunchPreflightState, launchWaiting: Boolean): NovaDetailLoadingAction {
        val checks = listOf(s1, s2, s3, s4, s6, s7, s8, s9)
        return when {
            NovaLaunchPreflightState.FAILED in checks || trust == NovaHostTrustState.UNTRUSTED -> NovaDetailLoadingAction.RETRY
            NovaLaunchPreflightState.RUNNING in checks || trust == NovaHostTrustState.CHECKING -> NovaDetailLoadingAction.WAIT
            launchWaiting -> NovaDetailLoadingAction.LAUNCH
            else -> NovaDetailLoadingAction.NONE
        }
    }
}
