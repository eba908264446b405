package com.calmerix.nova.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import com.calmerix.nova.ui.panel.NovaSplitConfirmState
import com.calmerix.nova.utils.GameShortcutPinState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.unit.Dp
import com.calmerix.nova.api.PolarisApiClient
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.compose.LocalNovaComposeColors
import com.calmerix.nova.ui.compose.NovaChromeFamily
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

/**
 * Gives up silently after 30 frames; returns at once when play cannot take focus.
 */
internal suspend fun awaitPlayFocus(
    playFocusable: Boolean,
    playFocusRequester: FocusRequester,
    primaryHoldsFocus: MutableState<Boolean>,
) {
    if (!playFocusable) return
    delay(120L)
    // Keep requesting focus, one attempt per frame, until the primary action holds it.
    repeat(30) {
        // Throws until attached; retried next frame.
        try {
            playFocusRequester.requestFocus()
        } catch (e: Throwable) {
        }
        withFrameNanos { }
        if (primaryHoldsFocus.value) return
    }
}

/** Line height of the detail's status line. */
val NOVA_GAME_DETAIL_STATUS_LINE = 15.sp

/** [this] as one strip line: its runs of white space (line breaks included) become single spaces. */
fun String.novaStripLabel(): String = trim().replace(Regex("\\s+"), " ")

/**
 * The detail's status line: where and how the game will stream, from the preflight's plan in
 * [summary] ([trigger] replaces it when set), wrapped to [index] reveal passes, or one when [selected].
 */
@Composable
@JvmName("NovaGameDetailStatusLineComposable")
fun NovaGameDetailStatusLine(state: NovaGameDetailUiState, summary: NovaGameDetailOptimizationState, trigger: String?, index: Int,
    selected: Boolean, modifier: Modifier = Modifier) =
    NovaGameDetailStatusLine(state, summary, trigger, index, selected, modifier, currentComposer, 0)

/** The call form with an explicit composer; NovaGameDetailStatusLineRecompose runs it again. */
fun NovaGameDetailStatusLine(state: NovaGameDetailUiState, summary: NovaGameDetailOptimizationState, trigger: String?, index: Int,
    selected: Boolean, modifier: Modifier, composer: Composer, changed: Int) {
    val c = composer.startRestartGroup(-1387214001)
    runComposable(c) {
        val colors = LocalNovaComposeColors.current
        val style = LocalTextStyle.current.merge(TextStyle(fontFamily = NovaChromeFamily, fontWeight = FontWeight.SemiBold, letterSpacing = 0.12.em))
        val fresh = if (summary.preflightInFlight) stringResource(R.string.nova_game_detail_launch_checking_host)
            else summary.preflightMessage.orEmpty()
        val measurer = rememberTextMeasurer()
        BoxWithConstraints(modifier.testTag("nova-game-detail-status")) {
            NovaGameDetailStatusLineContent(trigger?.takeIf { it.isNotBlank() }, state, summary.profileSummary, fresh, style,
                summary.preflightInFlight || summary.showsLastPlan, colors, selected, index, measurer).invoke(this, currentComposer, 0)
        }
    }
    c.endRestartGroup()?.updateScope(NovaGameDetailStatusLineRecompose(state, summary, trigger, index, selected, modifier, changed))
}

/** The status line's call form of [com.calmerix.nova.ui.compose.NovaRevealingText]: [showDetail] reveals in one pass, else in [detailFlags] passes. */
internal fun NovaRevealingText(text: String, showDetail: Boolean, detailFlags: Int, color: Color, fontSize: TextUnit, lineHeight: TextUnit,
    maxLines: Int, style: TextStyle, composer: Composer, changed: Int) = runComposable(composer) {
    com.calmerix.nova.ui.compose.NovaRevealingText(text, showDetail, detailFlags, color, fontSize = fontSize, maxLines = maxLines,
        textStyle = style.merge(TextStyle(lineHeight = lineHeight)))
}

/**
 * The detail's action rail: the primary action (Play as [gameVersion] says; Resume or Watch while
 * [activeSessionState] runs), pinning ([pinShortcutState], pending while [canPinToHome], its note
 * [installedGameName]), Play setup, Artwork, ending the running session ([confirmEndSession]: ask
 * first) and, when [focusedActionHeader], resetting the game's profile (title [quitTaskTargetLabel];
 * [isFavorite]: says the saved settings go). [onFocusChanged] hears whether the primary action holds
 * focus, [onFocusNavigation] whether the rail does; [onLaneFocus] resets with [isFavorite].
 */
@Composable
fun NovaGameDetailActions(
    isCompactScreenHeight: Boolean, uiState: NovaGameDetailUiState, optimizationState: NovaGameDetailOptimizationState,
    gameVersion: String?, isFavorite: Boolean, focusedActionHeader: Boolean, playFocusRequester: FocusRequester,
    rightPaneFocusRequester: FocusRequester, onFocusChanged: (Boolean) -> Unit, onStart: () -> Unit,
    onExplicitGameSettings: () -> Unit, onToggleFavorite: () -> Unit, installedGameName: String?, canPinToHome: Boolean,
    pinShortcutState: GameShortcutPinState?, confirmEndSession: Boolean, onEndSession: () -> Unit,
    onFocusNavigation: (Boolean) -> Unit, activeSessionState: NovaLibraryActiveSessionUiState?, onJoinSession: () -> Unit,
    onPlay: () -> Unit, quitConfirmState: NovaSplitConfirmState, quitTaskTargetLabel: String?,
    quitTaskConfirmState: NovaSplitConfirmState, splitActionFocusRequester: FocusRequester, onLaneFocus: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    val header = remember { mutableStateOf<String?>(null) }
    val primaryFocused = remember(onFocusChanged) { { _: String? -> onFocusChanged(true) } }
    val spacing = if (isCompactScreenHeight) 8.dp else 10.dp
    FlowRow(modifier.onFocusChanged { onFocusNavigation(it.hasFocus) }, Arrangement.spacedBy(spacing), Arrangement.spacedBy(spacing)) {
        NovaGameDetailPrimaryActionContent(activeSessionState, gameVersion.orEmpty(), onJoinSession, onPlay, uiState,
            playFocusRequester, primaryFocused, header).invoke(Modifier.onFocusChanged { if (!it.isFocused) onFocusChanged(false) })
        if (pinShortcutState != null) {
            val label = stringResource(if (pinShortcutState == GameShortcutPinState.PINNED) R.string.nova_game_detail_shortcut_pinned
                else R.string.nova_game_detail_pin_shortcut)
            NovaGameDetailOverviewLambda28(pinShortcutState, canPinToHome, installedGameName, label, onToggleFavorite)
                .invoke(Modifier, currentComposer as ComposerImpl, 0)
        }
        NovaGameDetailAction(stringResource(R.string.nova_play_setup_title), onStart, Modifier.focusRequester(rightPaneFocusRequester), emphasized = false)
        NovaGameDetailAction(stringResource(R.string.nova_artwork_studio_title), onExplicitGameSettings,
            Modifier.focusRequester((LocalContext.current as NovaGameDetailActivity).artworkButtonFocus).testTag("nova-game-detail-artwork"),
            emphasized = false, iconRes = R.drawable.ic_nova_artwork)
        if (activeSessionState != null) {
            NovaGameDetailEndSessionContent(confirmEndSession, onEndSession, quitConfirmState).invoke(Modifier)
        } else if (focusedActionHeader) {
            NovaGameDetailOverviewLambda27(quitTaskTargetLabel, isFavorite, optimizationState.preflightInFlight, { onLaneFocus(isFavorite) },
                quitTaskConfirmState).invoke(Modifier.focusRequester(splitActionFocusRequester), currentComposer as ComposerImpl, 0)
        }
    }
}

/** The host's note on the launch plan, shown before a launch that needs a review. */
@Composable
fun LaunchProfileReviewNotice(state: NovaGameDetailOptimizationState, modifier: Modifier = Modifier) {
    Text(state.profileSummary?.noticeDetail ?: stringResource(R.string.nova_game_detail_review_notice, state.reviewReason),
        modifier.testTag("nova-game-detail-review-notice"), color = LocalNovaComposeColors.current.warning, fontSize = 13.sp)
}

/** The detail's footer: the host's avatar (lit while [active]) and its [name] when given. */
@Composable
@JvmName("NovaGameDetailFooterComposable")
fun NovaGameDetailFooter(active: Boolean, name: String?, modifier: Modifier = Modifier) {
    val colors = LocalNovaComposeColors.current
    Row(modifier.testTag("nova-game-detail-footer"), Arrangement.spacedBy(8.dp), Alignment.CenterVertically) {
        Box(Modifier.size(24.dp).background(if (active) colors.accent else colors.badge, CircleShape), Alignment.Center) {
            name?.firstOrNull()?.let { Text(it.uppercase(), color = if (active) colors.onAccent else colors.textSecondary, fontSize = 12.sp) }
        }
        if (name != null) Text(name, color = colors.textSecondary, fontSize = 12.sp, maxLines = 1)
    }
}

/** The optimized build's call form of the footer (arguments reversed), with an explicit composer. */
fun NovaGameDetailFooter(changed: Int, composer: Composer, modifier: Modifier, name: String?, active: Boolean) =
    runComposable(composer) { NovaGameDetailFooter(active, name, modifier) }

/**
 * The detail's overview page (NovaGameDetailOverviewContent draws it): backdrop or poster, title
 * ([heroUrl], else the game's; notice [wideCompactLayout], larger unless [compactLayout]), meta line
 * ([lastPlayedAt], [totalPlayTime]), play time, connection chip [streamTag], status line
 * ([statusText] over the plan), profile lines [fullSummary] / [compactSummary], why play is blocked
 * ([selectedLine]), the action rail and the footer naming [logoUrl]. Rail: primary label
 * [detailActionFocused]; Play setup [onOpenSettings] (focus [favoriteFocusRequester]); Artwork
 * [onOpenTroubleshooting]; pin [onTogglePin] ([shortcutState], pending while [bootBusy], note
 * [shortcutStatusText]); the running [streamHealth] resumed by [onJoinSession] or ended by
 * [onEndSession] (asking first while [confirmEndSession]); Play [onPlay]; reset, shown when
 * [showOptimization] ([deactivatePendingName] titles it, [showShortcutGuide] says what goes, focus
 * [heroFocusRequester]), runs [onFocusAction]. [onOpenLaunchMode] hears the time-to-beat press and
 * the rail's focus, [onFavoriteHandled] each backdrop shown, [onBack] the title's. Insets:
 * [actionRailWidth] vertical, [contentMaxWidth] horizontal.
 */
@Composable
@JvmName("NovaGameDetailOverviewComposable")
fun NovaGameDetailOverview(
    state: NovaGameDetailUiState, client: PolarisApiClient, fullSummary: String?, compactSummary: String?, streamTag: String?,
    statusText: String?, optimizationState: NovaGameDetailOptimizationState, showShortcutGuide: Boolean, showOptimization: Boolean,
    compactLayout: Boolean, wideCompactLayout: String?, onBack: (String?) -> Unit, selectedLine: String?,
    playFocusRequester: FocusRequester, favoriteFocusRequester: FocusRequester, onOpenSettings: () -> Unit,
    onOpenTroubleshooting: () -> Unit, onTogglePin: () -> Unit, shortcutState: GameShortcutPinState, bootBusy: Boolean,
    onEndSession: () -> Unit, onOpenLaunchMode: (Boolean) -> Unit, streamHealth: NovaLibraryActiveSessionUiState?,
    onJoinSession: () -> Unit, onPlay: () -> Unit, deactivatePendingName: String?, confirmEndSession: Boolean,
    detailActionFocused: String?, heroFocusRequester: FocusRequester, onFocusAction: (Boolean) -> Unit, actionRailWidth: Dp,
    contentMaxWidth: Dp, modifier: Modifier, logoUrl: String?, heroUrl: String?, lastPlayedAt: String?, totalPlayTime: String?,
    onFavoriteHandled: (String?) -> Unit, shortcutStatusText: String?,
) = NovaGameDetailOverview(state, client, fullSummary, compactSummary, streamTag, statusText, optimizationState, showShortcutGuide,
    showOptimization, compactLayout, wideCompactLayout, onBack, selectedLine, playFocusRequester, favoriteFocusRequester, onOpenSettings,
    onOpenTroubleshooting, onTogglePin, shortcutState, bootBusy, onEndSession, onOpenLaunchMode, streamHealth, onJoinSession,
    onPlay, deactivatePendingName, confirmEndSession, detailActionFocused, heroFocusRequester, onFocusAction, actionRailWidth,
    contentMaxWidth, modifier, logoUrl, heroUrl, lastPlayedAt, totalPlayTime, onFavoriteHandled, shortcutStatusText, currentComposer, 0)

/** The call form with an explicit composer; NovaGameDetailOverviewRecompose runs it again. */
fun NovaGameDetailOverview(
    state: NovaGameDetailUiState, client: PolarisApiClient, fullSummary: String?, compactSummary: String?, streamTag: String?,
    statusText: String?, optimizationState: NovaGameDetailOptimizationState, showShortcutGuide: Boolean, showOptimization: Boolean,
    compactLayout: Boolean, wideCompactLayout: String?, onBack: (String?) -> Unit, selectedLine: String?,
    playFocusRequester: FocusRequester, favoriteFocusRequester: FocusRequester, onOpenSettings: () -> Unit,
    onOpenTroubleshooting: () -> Unit, onTogglePin: () -> Unit, shortcutState: GameShortcutPinState, bootBusy: Boolean,
    onEndSession: () -> Unit, onOpenLaunchMode: (Boolean) -> Unit, streamHealth: NovaLibraryActiveSessionUiState?,
    onJoinSession: () -> Unit, onPlay: () -> Unit, deactivatePendingName: String?, confirmEndSession: Boolean,
    detailActionFocused: String?, heroFocusRequester: FocusRequester, onFocusAction: (Boolean) -> Unit, actionRailWidth: Dp,
    contentMaxWidth: Dp, modifier: Modifier, logoUrl: String?, heroUrl: String?, lastPlayedAt: String?, totalPlayTime: String?,
    onFavoriteHandled: (String?) -> Unit, shortcutStatusText: String?, composer: Composer, changed: Int,
) {
    val c = composer.startRestartGroup(1290451310)
    runComposable(c) {
        val colors = LocalNovaComposeColors.current
        val game = state.game
        val target = game.heroArtwork?.let { NovaLibraryCinematicBackdropTarget(game, "hero", PolarisApiClient.artworkPresentationKey(game, "hero")) }
        val content = NovaGameDetailOverviewContent(colors, game, client, { key, _ -> onFavoriteHandled(key) }, target, actionRailWidth,
            contentMaxWidth, 0.dp, if (target != null) 0.4f else 0f, logoUrl, rememberUpdatedState(colors.window),
            rememberUpdatedState(colors.accent.copy(alpha = 0.18f)), remember(game.id) { mutableStateOf(false) }, !compactLayout,
            wideCompactLayout.orEmpty(), onBack, heroUrl ?: game.title, lastPlayedAt, totalPlayTime, state, onOpenLaunchMode, streamHealth,
            playFocusRequester, streamTag, optimizationState, statusText.orEmpty(), showShortcutGuide, fullSummary, compactSummary, selectedLine,
            detailActionFocused.orEmpty(), showOptimization, favoriteFocusRequester, onOpenSettings, onOpenTroubleshooting, onTogglePin,
            shortcutStatusText.orEmpty(), bootBusy, shortcutState, confirmEndSession, onEndSession, onJoinSession, onPlay,
            remember { NovaSplitConfirmState() }, deactivatePendingName ?: stringResource(R.string.nova_library_reset_game_profile),
            remember { NovaSplitConfirmState() }, heroFocusRequester, onFocusAction, remember { mutableStateOf(false) })
        BoxWithConstraints(modifier) { content(this) }
    }
    c.endRestartGroup()?.updateScope(NovaGameDetailOverviewRecompose(state, client, fullSummary, compactSummary, streamTag, statusText,
        optimizationState, showShortcutGuide, showOptimization, compactLayout, wideCompactLayout, onBack, selectedLine, playFocusRequester,
        favoriteFocusRequester, onOpenSettings, onOpenTroubleshooting, onTogglePin, shortcutState, bootBusy, onEndSession, onOpenLaunchMode,
        streamHealth, onJoinSession, onPlay, deactivatePendingName, confirmEndSession, detailActionFocused, heroFocusRequester,
        onFocusAction, actionRailWidth, contentMaxWidth, modifier, logoUrl, heroUrl, lastPlayedAt, totalPlayTime, onFavoriteHandled,
        shortcutStatusText, changed))
}

/** [text] with the single spaces inside its parts made non-breaking, so a wrapped line breaks only at the spaced dots between parts. */
fun novaBreakAtDots(text: String): String = text.replace(Regex("(?<=\\S) (?=\\S)"), "\u00a0")
