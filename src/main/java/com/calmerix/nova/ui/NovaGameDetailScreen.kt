package com.calmerix.nova.ui

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.lifecycleScope
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisArtworkChoice
import com.calmerix.nova.api.PolarisArtworkMatchCandidate
import com.calmerix.nova.api.PolarisCapabilities
import com.calmerix.nova.api.PolarisSpace
import com.calmerix.nova.api.PolarisSpaces
import com.calmerix.nova.api.PolarisStreamDisplayMode
import com.calmerix.nova.binding.video.PyroWaveAvailability
import com.calmerix.nova.network.HostConnectionEvidence
import com.calmerix.nova.preferences.NovaSettingsUiState
import com.calmerix.nova.preferences.PreferenceConfiguration
import com.calmerix.nova.shared.polaris.model.PolarisGame
import com.calmerix.nova.ui.panel.NovaPanelState
import com.calmerix.nova.ui.panel.of
import com.calmerix.nova.utils.GameShortcutPinState
import com.calmerix.nova.utils.ShortcutHelper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.compose.LocalNovaComposeColors

// The game detail screen's pieces that the first commit calls but does not hold, written from their callers
// (NovaGameDetailActivityLambda8, NovaGameDetailDestinationsKtLambda7).

/**
 * A full-screen detail destination's header: Back ([onBack]), then [title] and, when not blank, [subtitle];
 * [compact] (little height) keeps it small, [selfInset] keeps it clear of the system bars itself.
 */
@Suppress("UNUSED_PARAMETER")
internal fun NovaHaptics.NovaGameDetailDestinationHeader(title: String, subtitle: String, compact: Boolean, onBack: Function0<Any>, selfInset: Boolean,
    composer: Composer, changed: Int) = runComposable(composer) {
    val colors = LocalNovaComposeColors.current
    Row(novaGameDetailSelfInset(selfInset, composer).fillMaxWidth().padding(bottom = if (compact) 4.dp else 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        TextButton({ onBack() }) { Text(stringResource(R.string.nova_panel_back), color = colors.textPrimary) }
        Column {
            Text(title, color = colors.textPrimary, fontSize = if (compact) 18.sp else 22.sp)
            if (subtitle.isNotBlank()) Text(subtitle, color = colors.textSecondary, fontSize = 13.sp)
        }
    }
}

/** The optimized build's other name of [NovaSpaceContentLambda2] (NovaSpaceContentKt's lambdas), as the detail destinations create it. */
typealias NovaSpaceContentKtLambda2 = NovaSpaceContentLambda2

// ---- The host's spaces as the screen reads them ----

/** The space the host has selected, when it lists it. */
val PolarisSpaces.selected: PolarisSpace? get() = spaces.firstOrNull { it.id == selectedId }

/** Why [space] can't open now (a string resource), or null when it can. */
fun NovaSpacesCopy.openBlockedReason(space: PolarisSpace): Int? = when {
    space.blockedReason == "at_capacity" -> R.string.nova_space_play_blocked_at_capacity
    space.state == "starting" -> R.string.nova_space_play_blocked_starting
    space.state == "stopping" -> R.string.nova_space_play_blocked_stopping
    space.state == "in_use" -> R.string.nova_space_play_blocked_in_use
    space.state == "unavailable" -> R.string.nova_space_play_blocked_unavailable
    !space.openable -> R.string.nova_space_blocked_generic
    else -> null
}

/** Why no space of [spaces] can be played now (a string resource), or null. */
fun NovaSpacesCopy.unavailableReason(spaces: PolarisSpaces): Int? = if (spaces.enabled) null else R.string.nova_space_spaces_off

// ---- The first commit's setUpDetail statics that the screen (NovaGameDetailActivityLambda8) calls ----

/** The codec the game asks for: its Play Setup choice in [codec], else the device's. */
fun NovaGameDetailActivity.Companion.`setUpDetail$effectiveCodec`(activity: NovaGameDetailActivity, codec: MutableState<*>): PreferenceConfiguration.FormatOption =
    when (codec.value) {
        "neverh265" -> PreferenceConfiguration.FormatOption.FORCE_H264
        "forceh265" -> PreferenceConfiguration.FormatOption.FORCE_HEVC
        "forceav1" -> PreferenceConfiguration.FormatOption.FORCE_AV1
        "forcepyrowave" -> PreferenceConfiguration.FormatOption.FORCE_PYROWAVE
        else -> activity.launchPlanPreferences().videoFormat
    }

/** The last preflight as the screen shows it, with the summary of the plan the host resolved. */
@Suppress("UNUSED_PARAMETER")
fun NovaGameDetailActivity.Companion.`setUpDetail$launchPreview`(activity: NovaGameDetailActivity, optimization: MutableState<NovaGameDetailOptimizationState>,
    resolution: MutableState<*>, fps: MutableState<*>, profilePreference: MutableState<*>, codec: MutableState<*>): NovaGameDetailOptimizationState =
    optimization.value.let { it.copy(profileSummary = NovaLaunchProfileSummary.from(activity, it.rawOptimization) ?: it.profileSummary) }

/** A stream size the host holds a space's game to. */
data class NovaSpaceConstraint(val width: Int, val height: Int, val fps: Int)

/**
 * What the host holds a game that plays in a space to, when the game's own resolution or frame rate ([resolution],
 * [fps]) differs from it: the host's resolved stream; null for a game outside a space or with nothing pinned.
 */
fun NovaGameDetailActivity.Companion.`setUpDetail$spaceConstraint`(activity: NovaGameDetailActivity, resolution: MutableState<*>,
    fps: MutableState<*>, optimization: MutableState<NovaGameDetailOptimizationState>): NovaSpaceConstraint? {
    if (activity.currentGame.value.space == null) return null
    val resolved = optimization.value.rawOptimization?.optJSONObject("resolved_profile") ?: return null
    val host = NovaSpaceConstraint(resolved.optInt("width"), resolved.optInt("height"), resolved.optDouble("fps").toInt())
    val size = (resolution.value as? NovaDisplayResolutionChoice)?.id ?: resolution.value as? String
    val rate = (fps.value as? Int)?.takeIf { it > 0 }
    val differs = (!size.isNullOrBlank() && size != "${host.width}x${host.height}") || (rate != null && rate != host.fps)
    return if (differs) host else null
}

/** Whether the game can play where it is: anywhere for a game outside a space, else once the host has its space selected and open. */
fun NovaGameDetailActivity.Companion.`setUpDetail$playEnvironmentReady`(game: MutableState<PolarisGame>, spaces: MutableState<PolarisSpaces?>): Boolean {
    val space = game.value.space ?: return true
    val host = spaces.value ?: return false
    val selected = host.selected ?: return false
    return host.selectedId == space.id && NovaSpacesCopy.openBlockedReason(selected) == null
}

/**
 * Why a PyroWave launch can't go now, or null (also for any other codec): the device can't decode it ([devicePyroWave]
 * false, [deviceReason]), or the host can't encode it ([capabilities]).
 */
fun NovaGameDetailActivity.Companion.`setUpDetail$unavailablePyroWaveReason`(activity: NovaGameDetailActivity, codec: MutableState<*>,
    capabilities: MutableState<*>, devicePyroWave: MutableState<*>, deviceReason: MutableState<*>): String? {
    if (`setUpDetail$effectiveCodec`(activity, codec) != PreferenceConfiguration.FormatOption.FORCE_PYROWAVE) return null
    if (devicePyroWave.value == false) return deviceReason.value as? String ?: activity.getString(R.string.nova_pyrowave_unavailable_device)
    return (capabilities.value as? PolarisCapabilities)?.capture?.pyrowaveUnavailable?.takeIf { it.isNotBlank() }
}

/** The codec line when the game streams PyroWave: its name and the resolved stream; null for any other codec. */
@Suppress("UNUSED_PARAMETER")
fun NovaGameDetailActivity.Companion.`setUpDetail$selectedPyroWaveSummary`(codec: MutableState<*>, optimization: MutableState<NovaGameDetailOptimizationState>,
    resolution: MutableState<*>, fps: MutableState<*>, profilePreference: MutableState<*>, game: MutableState<PolarisGame>,
    ui: MutableState<NovaGameDetailUiState>, client: PolarisApiClient, activity: NovaGameDetailActivity, serverName: String): String? {
    if (`setUpDetail$effectiveCodec`(activity, codec) != PreferenceConfiguration.FormatOption.FORCE_PYROWAVE) return null
    val line = NovaLaunchProfileSummary.from(activity, optimization.value.rawOptimization)?.selectedLine
    return listOfNotNull(activity.getString(R.string.nova_pyrowave_selected_summary), line).joinToString(" \u00b7 ")
}

/** The conflict of a PyroWave launch (SDR only) with a game that asks for HDR; null when there is none. */
@Suppress("UNUSED_PARAMETER")
fun NovaGameDetailActivity.Companion.`setUpDetail$sdrCaptureConflict`(activity: NovaGameDetailActivity, game: MutableState<PolarisGame>, serverName: String,
    client: PolarisApiClient, optimization: MutableState<NovaGameDetailOptimizationState>, codec: MutableState<*>,
    ui: MutableState<NovaGameDetailUiState>): String? =
    if (game.value.hdrRequested && `setUpDetail$effectiveCodec`(activity, codec) == PreferenceConfiguration.FormatOption.FORCE_PYROWAVE)
        activity.getString(R.string.nova_pyrowave_sdr_capture_conflict) else null

/** Whether Play offers an SDR launch: the game asks for HDR, PyroWave streams SDR only, and PyroWave can go here. */
@Suppress("UNUSED_PARAMETER")
fun NovaGameDetailActivity.Companion.`setUpDetail$canOfferSdrLaunch`(game: MutableState<PolarisGame>, optimization: MutableState<NovaGameDetailOptimizationState>,
    codec: MutableState<*>, ui: MutableState<NovaGameDetailUiState>, capabilities: MutableState<*>, devicePyroWave: MutableState<*>,
    deviceReason: MutableState<*>, client: PolarisApiClient, activity: NovaGameDetailActivity, serverName: String): Boolean =
    `setUpDetail$sdrCaptureConflict`(activity, game, serverName, client, optimization, codec, ui) != null &&
        `setUpDetail$unavailablePyroWaveReason`(activity, codec, capabilities, devicePyroWave, deviceReason) == null

/** How many Mbps the device's bitrate falls short of what the game's codec needs at its size and rate; null when it does not. */
@Suppress("UNUSED_PARAMETER")
fun NovaGameDetailActivity.Companion.`setUpDetail$planShortfallMbps`(activity: NovaGameDetailActivity, game: MutableState<PolarisGame>, codec: MutableState<*>,
    resolution: MutableState<*>, shortcuts: ShortcutHelper, profilePreference: MutableState<*>, fps: MutableState<*>,
    optimization: MutableState<NovaGameDetailOptimizationState>): Int? =
    NovaGameDetailActivity.`setUpDetail$bitrateShortfallMbps`(null, null, null, null, null, `setUpDetail$effectiveCodec`(activity, codec), null,
        activity.launchPlanPreferences()).takeIf { it > 0 }

/** Play Setup's every-game host state, as the screen reads it. */
fun NovaGameDetailActivity.Companion.`setUpDetail$hostScopeUiState`(activity: NovaGameDetailActivity): NovaPolarisSyncUiState =
    NovaGameDetailActivity.setUpDetailHostScopeUiState(activity)

/**
 * The offer to copy this device's stream settings to the host when the launch plan's settings are the host's own copy
 * ([streamSource] "host", the last of the screen's holders; the activity is `holders[1]`): Play Setup's plan shows
 * it, and its action (NovaGameDetailActivityExternalSyntheticLambda97) runs the copy; none for any other source.
 */
@Suppress("UNCHECKED_CAST")
internal fun NovaGameDetailActivity.Companion.`setUpDetail$hostCopyRecovery`(vararg holders: Any?): NovaHostCopyRecovery? {
    val activity = holders[1] as NovaGameDetailActivity
    if (holders.last() != "host") return null
    val line = activity.getString(R.string.nova_host_copy_recovery_line)
    val working = activity.hostCopyWorking.value
    return with(activity) {
        NovaHostCopyRecovery(line, !working, working, NovaGameDetailActivityExternalSyntheticLambda97(hostCopyWriteAuthority, line, hostCopyJob,
            preflightRequestFence, hostCopyGeneration, this, currentGame.value.id, preflightRequestFence.generation, hostCopyLine as MutableState<Any?>,
            hostCopyWorking as MutableState<Any?>, optimizationState as MutableState<Any?>, chosenResolutionState as MutableState<Any?>,
            chosenFpsState as MutableState<Any?>, profilePreferenceState as MutableState<Any?>, chosenCodecState as MutableState<Any?>,
            serverUuid.orEmpty(), apiClient, pendingLaunch as MutableState<Any?>, capabilitiesState as MutableState<Any?>,
            currentGame as MutableState<Any?>, uiState as MutableState<Any?>, hostCopyLaunchChoice, chosenBackendState as MutableState<Any?>,
            android.os.Build.MODEL, consentJob as Ref.ObjectRef<Any?>, Ref.ObjectRef(), Ref.ObjectRef(), devicePyroWaveState as MutableState<Any?>,
            devicePyroWaveReasonState as MutableState<Any?>, environmentChanging as MutableState<Any?>, environmentError as MutableState<Any?>,
            environmentSnapshot as MutableState<Any?>, mangoHudEnabledState as MutableState<Any?>))
    }
}

// ---- The activity's members that the screen calls ----

/**
 * The page open over the overview: Play Setup (also the Steam choice it asks), the artwork studio, or none. Set to
 * ARTWORK (GameLambda58 case 20), it opens the studio.
 */
var NovaGameDetailActivity.destination: NovaGameDetailDestination?
    get() = when (of(this).panel.entries.firstOrNull()?.page) {
        null -> null
        is NovaArtworkStudioPage -> NovaGameDetailDestination.ARTWORK
        else -> NovaGameDetailDestination.PLAY_SETUP
    }
    set(value) { if (value == NovaGameDetailDestination.ARTWORK && destination != value) novaOpenArtworkStudio(this, artworkButtonFocus) }

/** The detail's panel (Play Setup and the studio open in it). */
val NovaGameDetailActivity.playSetupPanel: NovaPanelState get() = of(this).panel

/** Probes whether this device decodes PyroWave into [available] and [reason]; [pyroWaveChecking] is set meanwhile. */
@Suppress("UNCHECKED_CAST")
fun NovaGameDetailActivity.refreshPyroWaveAvailability(available: MutableState<*>, reason: MutableState<*>) {
    pyroWaveChecking.value = true
    lifecycleScope.launch {
        val (status, why) = withContext<Any?>(Dispatchers.Default, `NovaGameDetailActivity$refreshHostConnection$1$observation$1`(this@refreshPyroWaveAvailability, null, 1)) as Pair<*, *>
        (available as MutableState<Boolean?>).value = status == PyroWaveAvailability.Status.AVAILABLE
        (reason as MutableState<String?>).value = why as String?
        pyroWaveChecking.value = false
    }
}

/** Plays the game in its space (the space layout's Play). */
fun NovaGameDetailActivity.startSpaceLaunch() {
    spaceLaunchDelivered = true
    launchGame()
}

/** The space layout's refresh: the host's session and its spaces again, with [checking] set meanwhile. */
fun NovaGameDetailActivity.refreshHostStatus(checking: MutableState<Boolean>) {
    checking.value = true
    refreshHostStatus()
    PlayDestinationsLoader(this, destinationsJob, currentGame, destinationsFailed, apiClient, environmentSnapshot, playDestinations, environmentError).invoke()
    lifecycleScope.launch { (destinationsJob.element as Job).join(); checking.value = false }
}

/** The name of the space the game plays in (the host's name for a game outside one). */
fun NovaGameDetailActivity.launchSpaceName(): String = currentGame.value.space?.name ?: serverName

/** What each display mode means for the launch, by mode. */
fun NovaGameDetailActivity.playSetupModeDetails(): Map<String, String> = mapOf(
    "host_virtual_display" to getString(R.string.nova_library_launch_intro_virtual_default),
    "headless_stream" to getString(R.string.nova_library_launch_intro_headless_default))

/** The label of display mode [mode] (Play Setup's names; the host's otherwise). */
fun NovaGameDetailActivity.modeLabel(mode: String): String = when (PolarisStreamDisplayMode.normalize(mode)) {
    "host_virtual_display" -> getString(R.string.nova_play_setup_mode_virtual_display)
    "headless_stream" -> getString(R.string.nova_play_setup_mode_headless)
    else -> PolarisStreamDisplayMode.labelForMode(mode).ifBlank { mode }
}

fun NovaGameDetailActivity.modeBadgeLabel(mode: String): String = modeLabel(mode)

/** The label of Steam launch mode [mode]. */
fun NovaGameDetailActivity.steamLaunchModeLabel(mode: String): String =
    if (mode == "big_picture") getString(R.string.nova_steam_launch_big_picture) else getString(R.string.nova_steam_launch_direct)

/** Why the game's Steam launch is as it is, as the host says. */
fun NovaGameDetailActivity.steamLaunchCaption(ui: NovaGameDetailUiState): String = ui.game.steamLaunch?.modeReason.orEmpty()

/** The text of string resource [res] for Play Setup's host rows and plan (NovaGameDetailActivityLambda18, case 10). */
fun NovaGameDetailActivity.applyHostRowAction(res: Any?): Any? = NovaGameDetailActivityLambda18(this, 10).invoke(res)

fun NovaGameDetailActivity.applyHostPlanAction(res: Any?): Any? = applyHostRowAction(res)

/** What the host's last report says of how this client reaches it (a Tailscale path only). */
fun NovaGameDetailActivity.hostConnectionFacts(): List<String> =
    listOfNotNull(displayedHostEvidence?.takeIf { it.status == HostConnectionEvidence.Status.TAILSCALE }?.let { NovaSpaceUiState.hostConnectionValue(this, it) })

@Suppress("UNUSED_PARAMETER")
fun NovaGameDetailActivity.primaryPlayLabel(ui: NovaGameDetailUiState): String = getString(R.string.nova_game_detail_play)

/** Play in SDR: the stream asks the host for SDR capture (a PyroWave launch of an HDR game). */
fun NovaGameDetailActivity.launchWithSdrCapture() {
    sdrCaptureLaunch = true
    launchGame()
}

/** Opens Play Setup, whose device choices save through [edits]. */
@Suppress("UNUSED_PARAMETER")
internal fun NovaGameDetailActivity.applyPlaySetup(edits: NovaPlaySetupDeviceEdits) = openPlaySetup(playSetupButtonFocus)

/** A launch that needs review: the first press shows why, the next one plays. */
fun NovaGameDetailActivity.confirmReviewAndLaunch() {
    if (!reviewExpanded) {
        reviewExpanded = true
        return
    }
    reviewExpanded = false
    launchGame()
}

/** Forgets the game's Play Setup choices here and its profile on the host. */
@Suppress("UNUSED_PARAMETER")
fun NovaGameDetailActivity.resetGameProfile(client: PolarisApiClient, hostUuid: String, game: PolarisGame) = NovaPlaySetupState.of(this).resetGameProfile()

// The artwork studio's actions as the screen hands them on (the studio itself opens in the panel).
@Suppress("UNUSED_PARAMETER")
fun NovaGameDetailActivity.resetArtwork(kind: String) = resetArtworkEditing()

/** The host resolves the game's artwork again. */
@Suppress("UNUSED_PARAMETER")
fun NovaGameDetailActivity.uploadArtwork(kind: String) = onRefreshArtwork?.invoke(currentGame.value) { }

/** The studio searches the provider for [query] as it changes. */
fun NovaGameDetailActivity.updateArtworkQuery(query: String) = searchArtwork(query)

fun NovaGameDetailActivity.applyArtworkCandidate(kind: String, candidate: PolarisArtworkMatchCandidate) {
    chooseArtworkMatch(candidate)
    selectArtworkKind(kind)
}

@Suppress("UNUSED_PARAMETER")
fun NovaGameDetailActivity.restoreArtwork(view: View) = clearArtworkMatch()

/** Places the logo ([kind] "logo") at [offset] (fractions of the backdrop) and [scale]. */
fun NovaGameDetailActivity.cropArtwork(kind: String, offset: Offset, scale: Float) {
    if (kind == "logo") placeArtworkLogo(scale, offset.x, offset.y)
}

fun NovaGameDetailActivity.pickArtworkFile(choice: PolarisArtworkChoice) = pickArtworkChoice(choice)

fun NovaGameDetailActivity.resumeActiveSession() { NovaGameDetailActions(this, 8)() }

fun NovaGameDetailActivity.endActiveSession() { NovaGameDetailActions(this, 9)() }

/** Back to the library to manage the host. */
fun NovaGameDetailActivity.openHostSettings() { NovaGameDetailActions(this, 12)() }

/** Reads again how this client reaches the host. */
@Suppress("UNUSED_PARAMETER")
fun NovaGameDetailActivity.showHostEvidence(evidence: HostConnectionEvidence?) = refreshHostConnection()

/** The label of launch profile preference [preference]: automatic, or the one saved for the game. */
@Suppress("UnusedReceiverParameter")
internal fun NovaHaptics.labelRes(preference: Any?): Int =
    if (preference == null || preference == "auto") R.string.nova_game_detail_launch_profile_auto else R.string.nova_game_detail_launch_profile_saved

// ---- The two layouts NovaGameDetailActivityLambda8 draws ----

/**
 * The detail of a game: poster, title, meta line, play time, status line (the plan the host resolved, or why
 * there is none), the actions (Play, Resume or Watch with [primaryLabel] and [onPlay]; pin; Play Setup; artwork;
 * network rules; close), [warning] and the Tailscale path ([tailscaleValue]), then the places the game can play.
 * Play Setup and the studio open in the panel over it ([playSetupPanel]); the values they show are built with it.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
internal fun NovaHaptics.NovaGameDetailContent(
    detailUiState: NovaGameDetailUiState, reviewNotice: String, codecLabel: String?, captureLabel: String?, recommendedBadge: String,
    lastPlayed: String?, profileLabel: String, resetLabel: String, resetInProgress: Boolean, edgeEnabled: Boolean, mangoHudStatus: String,
    mangoHudCaption: String, mangoHudRisky: Boolean, steamDetailLabel: String, steamModeLabel: String, steamCaption: String,
    optimization: NovaGameDetailOptimizationState, rows: List<NovaPlaySetupRowState>, playSetupScope: NovaPlaySetupScope,
    onPlaySetupScope: (NovaPlaySetupScope) -> Unit, scopeRows: List<NovaPlaySetupRowState>, hostPlan: NovaPlaySetupPlan?,
    hostNotice: NovaPolarisSyncNotice?, hostCopyRecovery: NovaHostCopyRecovery?, connectionFacts: List<String>, shortfallMbps: Int?,
    playSetupPanel: NovaPanelState, primaryLabel: String, launchModeTitle: String, headlessLabel: String, virtualLabel: String,
    coverDescription: String, footer: Any?, onPlay: () -> Unit, onPlaySetup: () -> Unit, onConfirmReview: () -> Unit, onResetProfile: () -> Unit,
    shortcutPinState: GameShortcutPinState, shortcutPinRequestPending: Boolean, onPin: () -> Unit, shortcutPinMessage: String?,
    artworkStudio: NovaArtworkStudioState, onOpenArtwork: () -> Unit, onSearchArtwork: (String) -> Unit, onResetArtwork: (String) -> Unit,
    onCloseArtwork: () -> Unit, onUploadArtwork: (String) -> Unit, onArtworkQuery: (String) -> Unit, onArtworkKind: (String) -> Unit,
    onArtworkCandidate: (String, PolarisArtworkMatchCandidate) -> Unit, onRestoreArtwork: () -> Unit, onCropArtwork: (String, Offset, Float) -> Unit,
    searchCandidates: (String, String) -> List<PolarisArtworkMatchCandidate>, fetchCandidate: (PolarisArtworkMatchCandidate) -> Bitmap?,
    onGame: (PolarisGame) -> Unit, artworkRequest: (String, Int) -> Request?, heroCached: Boolean, heroKey: String, heroRequest: (Int) -> Request?,
    heroDescription: String, logoCached: Boolean, logoKey: String, logoRequest: (Int) -> Request?, logoDescription: String, iconCached: Boolean,
    iconKey: String, iconRequest: (Int) -> Request?, iconDescription: String, coverRequest: (Int) -> Request?,
    destination: NovaGameDetailDestination?, steamDecision: MutableState<PendingLaunchContext?>, reviewExpanded: Boolean, client: PolarisApiClient,
    sourceLabel: String, onPickArtwork: (PolarisArtworkChoice) -> Unit, onRetry: () -> Unit, activeSession: MutableState<Boolean?>,
    onResume: () -> Unit, onEnd: () -> Unit, onHostSettings: () -> Unit, playButtonFocus: FocusRequester, playSetupButtonFocus: FocusRequester,
    warning: String?, tailscaleValue: String?, onHostEvidence: (HostConnectionEvidence?) -> Unit, serverUuid: String?,
) {
    val activity = LocalContext.current as NovaGameDetailActivity
    val game = activity.currentGame.value
    val session = activeSession.value?.let { NovaLibraryActiveSessionUiState(game.appId, game.title, ownedByClient = it) }
    Box(Modifier.fillMaxSize().background(Color(0xFF101418))) {
        // The first commit's overview: backdrop or poster, title, meta line, play time, status line and the action rail.
        // Resume or Watch of the host's running game hands it back to the library ([onResume]), which streams it again.
        NovaGameDetailOverview(
            state = detailUiState.copy(playEnabled = detailUiState.playEnabled && !activity.pendingLaunch.value), client = client,
            fullSummary = null, compactSummary = null, streamTag = tailscaleValue, statusText = null, optimizationState = optimization,
            showShortcutGuide = optimization.reviewRequired, showOptimization = true, compactLayout = false, wideCompactLayout = null,
            onBack = {}, selectedLine = null, playFocusRequester = playButtonFocus, favoriteFocusRequester = playSetupButtonFocus,
            onOpenSettings = onPlaySetup, onOpenTroubleshooting = onOpenArtwork, onTogglePin = onPin, shortcutState = shortcutPinState,
            bootBusy = shortcutPinRequestPending, onEndSession = onEnd, onOpenLaunchMode = {}, streamHealth = session,
            onJoinSession = onResume, onPlay = onPlay, deactivatePendingName = null, confirmEndSession = true,
            detailActionFocused = primaryLabel, heroFocusRequester = remember { FocusRequester() }, onFocusAction = { onResetProfile() },
            actionRailWidth = 24.dp, contentMaxWidth = 24.dp, modifier = Modifier.fillMaxSize(), logoUrl = activity.serverName.ifBlank { null },
            heroUrl = null, lastPlayedAt = lastPlayed, totalPlayTime = game.source, onFavoriteHandled = {},
            shortcutStatusText = shortcutPinMessage,
        )
        Column(Modifier.align(Alignment.TopEnd).padding(24.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                if (!serverUuid.isNullOrBlank()) NovaGameDetailAction(stringResource(R.string.nova_game_detail_network_rules),
                    { NovaGameDetailActions(activity, 3)() }, emphasized = false)
                NovaGameDetailAction(stringResource(R.string.nova_game_detail_close), { NovaGameDetailActions(activity, 10)() }, emphasized = false)
            }
            shortcutPinMessage?.let { Text(it, color = Color(0xFFB8C0CC)) }
            warning?.let { Text(it, color = Color(0xFFE8A0A0)) }
            activity.playDestinations.value?.takeIf { it.size > 1 }?.let { destinations ->
                val current = game.space?.id ?: "desktop"
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    destinations.forEach { NovaGameDetailAction(it.name, { activity.choosePlayDestination(it) }, enabled = it.canOpen, emphasized = it.id == current) }
                }
            }
            activity.environmentError.value?.let { Text(it, color = Color(0xFFE8A0A0)) }
        }
    }
}

/** A game that plays in one of the host's spaces: its name, the host, Play ([playButtonText]) with [notice], refresh and close. */
@Suppress("UNUSED_PARAMETER", "UnusedReceiverParameter")
@Composable
internal fun NovaSpaceUiState.Companion.NovaSpaceContent(game: PolarisGame, hostName: String, activeSession: MutableState<Boolean?>, onPlay: () -> Unit,
    onRefresh: () -> Unit, onClose: () -> Unit, playSetupOpen: Boolean, rows: List<NovaPlaySetupRowState>, playButtonText: String,
    playEnabled: Boolean, notice: String?) {
    Column(Modifier.fillMaxSize().background(Color(0xFF101418)).padding(24.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(game.title, color = Color.White)
        Text(listOfNotNull(hostName.ifBlank { null }, game.space?.name).joinToString(" \u00b7 "), color = Color(0xFFB8C0CC))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            NovaGameDetailAction(playButtonText, onPlay, enabled = playEnabled)
            NovaGameDetailAction(stringResource(R.string.nova_space_retry_check), onRefresh, emphasized = false)
            NovaGameDetailAction(stringResource(R.string.nova_game_detail_close), onClose, emphasized = false)
        }
        notice?.let { Text(it, color = Color(0xFFE8A0A0)) }
    }
}

// ---- Play Setup's every-game rows, as the screen builds them ----

/** The device's stream rows of Play Setup for every game, from the settings screen's state [devices]. */
internal fun NovaGameDetailActivity.Companion.`setUpDetail$deviceRows`(edits: NovaPlaySetupDeviceEdits, devicePyroWave: MutableState<*>,
    deviceReason: MutableState<*>, devices: NovaSettingsUiState): List<NovaPlaySetupRowState> =
    NovaGameDetailActivity.setUpDetailDeviceRows(edits, devicePyroWave, deviceReason, devices)

fun NovaGameDetailActivity.Companion.`setUpDetail$hostPolarisProfileValue`(activity: NovaGameDetailActivity, state: NovaPolarisSyncUiState): String =
    NovaGameDetailActivity.setUpDetailHostPolarisProfileValue(activity, state)

fun NovaGameDetailActivity.Companion.`setUpDetail$hostActions`(activity: NovaGameDetailActivity): NovaPlaySetupHostActions =
    NovaGameDetailActivity.setUpDetailHostActions(activity)

/** Play Setup's every-game host rows ([buildNovaPlaySetupHostRows]); [label] gives a string resource's text. */
@Suppress("UnusedReceiverParameter")
internal fun NovaSpaceUiState.Companion.buildNovaPlaySetupHostRows(state: NovaPolarisSyncUiState, profileValue: String, label: (Any?) -> Any?,
    actions: NovaPlaySetupHostActions): List<NovaPlaySetupRowState> = com.calmerix.nova.ui.buildNovaPlaySetupHostRows(state, profileValue, label, actions)

/** The every-game host plan: the screen this device adds on the host, and the host profile ([profileValue]); [label] gives a string's text. */
@Suppress("UnusedReceiverParameter")
internal fun NovaSpaceUiState.Companion.novaPlaySetupHostPlan(state: NovaPolarisSyncUiState, profileValue: String, label: (Any?) -> Any?): NovaPlaySetupPlan =
    NovaPlaySetupPlan(state.deviceScreenMode, listOf("${label(R.string.nova_play_setup_host_profile_row)}: $profileValue"), emptyList())

// ---- The host copy's recovery (NovaGameDetailActivityExternalSyntheticLambda97), in the forms it calls ----

/** Whether the recovery of [generation] still counts ([setUpDetailHostCopyRecoveryCurrent]). */
@Suppress("UNCHECKED_CAST")
internal fun NovaGameDetailActivity.Companion.`setUpDetail$hostCopyRecovery$current`(generation: Long, currentGame: MutableState<Any?>,
    client: PolarisApiClient, activity: NovaGameDetailActivity, fence: NovaLaunchPreflightRequestFence, rowGameId: String, hostUuid: String): Boolean =
    setUpDetailHostCopyRecoveryCurrent(generation, currentGame as MutableState<NativeNovaLibraryGame?>, client, activity, fence, rowGameId, hostUuid)

/** The preflight's state while the launch is checked again ([setUpDetailRecheckState]). */
fun NovaGameDetailActivity.Companion.`setUpDetail$recheckState`(activity: NovaGameDetailActivity, optimization: MutableState<*>,
    resolution: MutableState<*>, fps: MutableState<*>, profilePreference: MutableState<*>, codec: MutableState<*>): NovaGameDetailOptimizationState =
    setUpDetailRecheckState(activity, optimization, resolution, fps, profilePreference, codec)
