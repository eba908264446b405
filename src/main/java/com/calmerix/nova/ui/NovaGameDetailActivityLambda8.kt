/*
 * Builds the Compose content of the game detail screen from the MutableState holders and Ref cells
 * captured from NovaGameDetailActivity, handing most derivations to the activity's
 * `setUpDetail$...` helpers. DetailContent picks one of two layouts:
 * NovaSpaceUiState.NovaSpaceContent when the activity has a spaceGame and WorkerLaunchContract
 * treats the game id as a legacy profile app, otherwise NovaHaptics.NovaGameDetailContent. Both
 * branches derive the play button text, its enabled flag and a notice from the same states, each
 * in a fixed priority order where the first matching case wins. Because every value is read
 * through `.value` during composition, a state write by the activity recomposes and recomputes
 * them. User actions return through lambdas that call activity methods or write optimizationState.
 */
package com.calmerix.nova.ui

import android.text.format.DateUtils
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisSpaces
import com.calmerix.nova.api.PolarisStreamDisplayMode
import com.calmerix.nova.manager.WorkerLaunchContract
import com.calmerix.nova.network.HostConnectionEvidence
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.PreferenceConfiguration
import com.calmerix.nova.shared.polaris.model.PolarisGame
import com.calmerix.nova.ui.compose.NovaComposeTheme
import com.calmerix.nova.utils.ShortcutHelper
import kotlin.jvm.internal.Ref

/**
 * Compose content of the game detail screen: the space launcher for legacy profile apps,
 * the full detail view for everything else.
 */
internal class NovaGameDetailActivityLambda8(
    private val activity: NovaGameDetailActivity,
    private val deviceSettingsState: MutableState<*>,
    private val hostSettingsState: MutableState<*>,
    private val pyroWaveState: MutableState<Boolean>,
    private val client: PolarisApiClient,
    private val playEnabledState: MutableState<Boolean>,
    private val serverUuidText: String,
    private val optimizationState: MutableState<PolarisGame>,
    private val displayModeState: MutableState<NovaGameDetailOptimizationState>,
    private val spaceState: MutableState<Int?>,
    private val launchErrorState: MutableState<NovaArtworkStudioState>,
    private val uiState: MutableState<*>,
    private val profileState: MutableState<NovaGameDetailUiState>,
    private val composeView: ComposeView,
    private val spaceErrorState: MutableState<*>,
    private val spaceChangingState: MutableState<*>,
    private val spacesState: MutableState<Int?>,
    private val launchPendingState: MutableState<PolarisSpaces?>,
    private val launchTimeRef: Ref.LongRef,
    private val resetState: MutableState<*>,
    private val artworkState: MutableState<String?>,
    private val pendingState: MutableState<Boolean>,
    private val lambdaRef: Ref.ObjectRef<*>,
    private val sdrFlagRef: Ref.BooleanRef,
    private val pyroRef: Ref.ObjectRef<*>,
    private val preflightRef: Ref.ObjectRef<*>,
    private val fence: NovaLaunchPreflightRequestFence,
    private val mangoState: MutableState<*>,
    private val steamState: MutableState<*>,
    private val sessionRef: Ref.ObjectRef<*>,
    private val steamWarningState: MutableState<*>,
    private val serverName: String,
    private val hostNoticeState: MutableState<*>,
    private val planRef: Ref.ObjectRef<*>,
    private val rowsRef: Ref.ObjectRef<*>,
    private val profileRef: Ref.ObjectRef<*>,
    private val edgeState: MutableState<Boolean>,
    private val rowsRef2: Ref.ObjectRef<*>,
    private val rowsRef3: Ref.ObjectRef<*>,
    private val keys: LinkedHashSet<*>,
    private val stateSet: MutableState<*>,
    private val shortcutHelper: ShortcutHelper,
    private val shortcutRef: Ref.ObjectRef<*>,
    private val edits: NovaPlaySetupDeviceEdits,
) {
  // Lets an instance be called as a composable function, wrapping all detail content in
  // NovaComposeTheme so both layouts get the same theme.
  @Composable
  operator fun invoke() {
    NovaComposeTheme {
      DetailContent()
    }
  }

  // Runs on every recomposition, so each value below is recomputed from current state rather than
  // cached, except spaceConstraint in the space branch, which is wrapped in remember.
  @Composable
  private fun DetailContent() {
    // Subscribes to the device settings flow so a change recomposes this content; the collected
    // value is read only when the play-setup scope is EVERY_GAME.
    val settingsState = activity.deviceSettings.uiState.collectAsState()
    // True only when no spaceGame is set and either the destination is PLAY_SETUP or the effective
    // codec is FORCE_PYROWAVE; `||` short-circuits, so the codec helper is skipped when the
    // destination already matches.
    val probePyroWave = activity.spaceGame == null &&
        (activity.destination == NovaGameDetailDestination.PLAY_SETUP ||
            NovaGameDetailActivity.`setUpDetail$effectiveCodec`(activity, spaceErrorState) ==
            PreferenceConfiguration.FormatOption.FORCE_PYROWAVE)
    // Keyed on the boolean, so the refresh runs when the value first becomes true and again each
    // time it turns true after being false; a switch to false restarts the effect, which then does
    // nothing.
    LaunchedEffect(probePyroWave) {
      if (probePyroWave) activity.refreshPyroWaveAvailability(deviceSettingsState, hostSettingsState)
    }
    // Kept as a var because the block below may replace it with a copy; launchPreview reads the
    // display mode, resolution and fps states to build the preview.
    var optimization = NovaGameDetailActivity.`setUpDetail$launchPreview`(activity, displayModeState, spaceChangingState, spacesState, uiState, spaceErrorState)
    // While a preflight is running without a result, keep showing the last plan
    if (optimization.profileSummary == null && optimization.preflightInFlight && optimization.rawOptimization == null) {
      // The substitution needs all three conditions at once; copy changes only profileSummary, so
      // preflightInFlight stays true and later readers still see a preflight running.
      val lastPlan = optimization.lastPlan
      if (lastPlan != null) {
        optimization = optimization.copy(profileSummary = lastPlan)
      }
    }
    // Read after the substitution, so it may be the last plan; the review notice and the detail
    // branch's primary label fall back on it.
    val profileSummary = optimization.profileSummary
    if (activity.spaceGame != null && WorkerLaunchContract.isLegacyProfileApp(optimizationState.value.id)) {
      // These three values are the remember keys below, so reading them here also makes this
      // composable depend on them.
      val rawOptimization = displayModeState.value.rawOptimization
      val resolution = spaceChangingState.value
      val fps = spacesState.value
      // Recomputed only when the raw optimization, resolution or fps changes. The helper reads the
      // states itself, so any new input it depends on must also be added as a key, or a stale
      // constraint is kept.
      val spaceConstraint = remember(rawOptimization, resolution, fps) {
        NovaGameDetailActivity.`setUpDetail$spaceConstraint`(activity, spaceChangingState, spacesState, displayModeState)
      }
      val host = launchPendingState.value
      val hostSpaceId = optimizationState.value.space?.id
      // Null when the host's space list is unknown or the game has no space; the status-changed
      // string when the host's selected id differs from the game's space; otherwise the
      // open-blocked reason of the selected space, skipped when its state is "in_use". Example:
      // ids match and state is "in_use", so the result is null.
      val changedOnHost: Int? = when {
        host == null || hostSpaceId == null -> null
        host.selectedId != hostSpaceId -> R.string.nova_space_status_changed
        else -> host.selected?.takeUnless { it.state == "in_use" }?.let { NovaSpacesCopy.openBlockedReason(it) }
      }
      // Non-null only when the host's selection is this game's space; a null here makes the
      // not-ready button text fall back to "checking".
      val selectedSpace = launchPendingState.value
          ?.takeIf { it.selectedId == optimizationState.value.space?.id }
          ?.selected
      val currentGame = optimizationState.value
      val hostName = activity.serverName
      val activeSession = activity.activeSession
      val playSetupOpen = activity.destination == NovaGameDetailDestination.PLAY_SETUP
      // Same argument list as the rows call in the detail branch, so both layouts get rows built
      // from identical state.
      val spaceRows = NovaGameDetailActivity.`setUpDetail$buildPlaySetupRows`(activity, launchTimeRef, optimizationState,
          resetState, artworkState, pendingState, launchPendingState, pyroWaveState, client, lambdaRef, sdrFlagRef, uiState,
          profileState, spaceChangingState, pyroRef, preflightRef, fence, mangoState, steamState, displayModeState,
          spacesState, spaceErrorState, sessionRef, steamWarningState, serverUuidText, serverName, hostNoticeState,
          planRef, rowsRef, profileRef, deviceSettingsState, hostSettingsState, edgeState, rowsRef2, rowsRef3, keys,
          stateSet, shortcutHelper, shortcutRef)
      // When artworkState holds a message, the button acts as a retry and only a pending space
      // change disables it.
      val buttonEnabled = if (artworkState.value != null) {
        !pendingState.value
      } else {
        // Otherwise every gate must pass: profile allows play, no PyroWave check running in
        // pyroWaveState, space launch not yet delivered, no host constraint, nothing pending and
        // the play environment ready.
        profileState.value.playEnabled && !pyroWaveState.value && !activity.spaceLaunchDelivered &&
            spaceConstraint == null && !pendingState.value &&
            NovaGameDetailActivity.`setUpDetail$playEnvironmentReady`(optimizationState, launchPendingState)
      }
      // Cases are checked in order and the first match wins. Example: with a pending change and an
      // artwork message both set, the text is the "changing" string, not "retry check".
      val buttonText = activity.getString(
          when {
            pendingState.value -> R.string.nova_space_changing
            artworkState.value != null -> R.string.nova_space_retry_check
            // When the environment is not ready, a blockedReason of "at_capacity" takes precedence
            // over the space state, and unknown states fall back to "checking".
            !NovaGameDetailActivity.`setUpDetail$playEnvironmentReady`(optimizationState, launchPendingState) -> when {
              selectedSpace == null -> R.string.nova_space_checking
              selectedSpace.blockedReason == "at_capacity" -> R.string.nova_space_play_blocked_at_capacity
              else -> when (selectedSpace.state) {
                "starting" -> R.string.nova_space_play_blocked_starting
                "stopping" -> R.string.nova_space_play_blocked_stopping
                "in_use" -> R.string.nova_space_play_blocked_in_use
                "unavailable" -> R.string.nova_space_play_blocked_unavailable
                else -> R.string.nova_space_checking
              }
            }
            spaceConstraint != null -> R.string.nova_space_host_settings_required
            pyroWaveState.value -> R.string.nova_space_checking
            displayModeState.value.preflightFailed -> R.string.nova_space_retry
            // The review text shows only while the review panel is collapsed; once expanded, this
            // case is skipped and the button reads "open".
            displayModeState.value.reviewRequired && !activity.reviewExpanded -> R.string.nova_space_review
            else -> R.string.nova_space_open
          }
      )
      // Priority: artwork message, host-side change, host constraint, expanded review, preflight
      // failure, then the unavailable-mode reason. A null result shows no notice.
      val noticeText: String? = when {
        artworkState.value != null -> artworkState.value
        changedOnHost != null -> activity.getString(changedOnHost)
        // Formats the constraint's width, height and fps into the message, in that order.
        spaceConstraint != null -> activity.getString(R.string.nova_space_host_constraint,
            spaceConstraint.width, spaceConstraint.height, spaceConstraint.fps)
        // The plan's noticeDetail wins when it is non-blank; otherwise the generic review message
        // is formatted with the current reviewReason.
        activity.reviewExpanded -> profileSummary?.noticeDetail?.takeUnless { it.isBlank() }
            ?: activity.getString(R.string.nova_library_preflight_review_message, displayModeState.value.reviewReason)
        displayModeState.value.preflightFailed -> displayModeState.value.preflightMessage
            ?: activity.getString(R.string.nova_game_detail_launch_preflight_unavailable)
        // A blank reason becomes null through takeUnless, so a disabled profile with no stated
        // reason shows no notice.
        !profileState.value.playEnabled -> profileState.value.hostStreamDisplayModeUnavailableReason.takeUnless { it.isBlank() }
        else -> null
      }
      // The three positional lambdas start the space launch, refresh host status with
      // pyroWaveState, and close the activity.
      NovaSpaceUiState.NovaSpaceContent(
        currentGame, hostName, activeSession,
        { activity.startSpaceLaunch() },
        { activity.refreshHostStatus(pyroWaveState) },
        { activity.finish() },
        playSetupOpen = playSetupOpen, rows = spaceRows, playButtonText = buttonText,
        playEnabled = buttonEnabled, notice = noticeText,
      )
    } else {
      // `&&` binds tighter than `||`, so the last clause reads as artwork message present, or
      // (profile play enabled and environment ready). Any unavailable PyroWave reason or pending
      // change disables play regardless.
      val playEnabled = NovaGameDetailActivity.`setUpDetail$unavailablePyroWaveReason`(activity, spaceErrorState, hostNoticeState, deviceSettingsState, hostSettingsState) == null &&
          !pendingState.value &&
          (artworkState.value != null || profileState.value.playEnabled &&
              NovaGameDetailActivity.`setUpDetail$playEnvironmentReady`(optimizationState, launchPendingState))
      // Only playEnabled is overridden in the copy handed to the UI; profileState itself is left
      // unchanged.
      val detailUiState = profileState.value.copy(playEnabled = playEnabled)
      // An artwork message replaces the whole intro; otherwise the intro is built from the current
      // profile state.
      val reviewNotice = artworkState.value ?: run {
        val activeSession = profileState.value
        // Games that run in a space get a single intro naming the launch space, and the mode parts
        // below are skipped.
        if (activeSession.runsInSpace) {
          activity.getString(R.string.nova_space_launch_intro, activity.launchSpaceName())
        } else {
          // Parts are joined with single spaces; the host-mode line is added only for the
          // desktop_display and windowed_stream modes, and only when their label is non-blank.
          val parts = ArrayList<String>()
          if (setOf("desktop_display", "windowed_stream").contains(activeSession.hostStreamDisplayMode) &&
              !activeSession.hostStreamDisplayModeLabel.isBlank()) {
            parts.add(activity.getString(R.string.nova_polaris_sync_host_mode_detail, activeSession.hostStreamDisplayModeLabel))
          }
          // Exactly one further part is always added. Example: host-mode line "A" plus fallback
          // text "B" gives "A B".
          parts.add(when {
            // The safe-fallback intro names the host mode label and the play mode label, then
            // appends the unavailable reason when it is non-blank.
            activeSession.usesSafeHostFallback -> buildList {
              add(activity.getString(R.string.nova_library_launch_intro_safe_fallback,
                  activeSession.hostStreamDisplayModeLabel, PolarisStreamDisplayMode.labelForMode(activeSession.playMode)))
              activeSession.hostStreamDisplayModeUnavailableReason.takeUnless { it.isBlank() }?.let { add(it) }
            }.joinToString(" ")
            // The virtual-display body is always included; the formatted reason is appended only
            // when it is non-blank.
            activeSession.virtualDisplayUnavailable -> mutableListOf(
                activity.getString(R.string.nova_library_virtual_display_unavailable_body)
            ).apply {
              activeSession.virtualDisplayUnavailableReason.takeUnless { it.isBlank() }?.let { reason ->
                add(activity.getString(R.string.nova_library_virtual_display_unavailable_reason_format, reason))
              }
            }.joinToString(" ")
            // Applies only when following the host default without an explicit override. It falls
            // back from the launch choice's host-mode reason, to the game's launch-mode reason, to
            // a default chosen by whether the recommended mode is host_virtual_display.
            !activeSession.hasExplicitOverride && activeSession.followsHostDefault ->
              activeSession.launchChoice.hostModeReason.takeUnless { it.isBlank() }
                  ?: activeSession.game.launchMode?.modeReason?.takeUnless { it.isBlank() }
                  ?: if (activeSession.recommendedMode == "host_virtual_display") {
                    activity.getString(R.string.nova_library_launch_intro_virtual_default)
                  } else {
                    activity.getString(R.string.nova_library_launch_intro_headless_default)
                  }
            else -> activity.playSetupModeDetails()[PolarisStreamDisplayMode.normalize(activeSession.playMode)]
                ?.takeUnless { it.isBlank() }
                ?: activeSession.game.launchMode?.modeReason.orEmpty()
          })
          parts.joinToString(" ")
        }
      }
      val codecLabel = NovaGameDetailActivity.`setUpDetail$selectedPyroWaveSummary`(spaceErrorState, displayModeState,
          spaceChangingState, spacesState, uiState, optimizationState, profileState, client, activity, serverName)
      val captureLabel = NovaGameDetailActivity.`setUpDetail$sdrCaptureConflict`(activity, optimizationState, serverName,
          client, displayModeState, spaceErrorState, profileState)
      val serverUuid = activity.serverUuid
      val activeEvidence = activity.displayedHostEvidence
      // Only evidence whose status is TAILSCALE produces a connection value; any other status, or
      // no evidence, gives null.
      val tailscaleValue = if (activeEvidence?.status == HostConnectionEvidence.Status.TAILSCALE) {
        NovaSpaceUiState.hostConnectionValue(activity, activeEvidence)
      } else {
        null
      }
      // An unavailable PyroWave reason wins outright; failing that, only games with a space can
      // produce a warning, so games without one get null.
      val warning = NovaGameDetailActivity.`setUpDetail$unavailablePyroWaveReason`(activity, spaceErrorState,
          hostNoticeState, deviceSettingsState, hostSettingsState)
          ?: optimizationState.value.space?.let { space ->
            val spaces = launchPendingState.value
            val changing = pendingState.value
            val uiPlayEnabled = profileState.value.playEnabled
            // Order: pending change, unknown host spaces, host-wide unavailable reason, a
            // different selected id, no selected space, then the selected space's blocked reason.
            // When none of these applies, the launch-mode warning appears only if the profile
            // disallows play.
            val reason: Int? = when {
              changing -> R.string.nova_space_changing
              spaces == null -> R.string.nova_space_checking_status
              else -> NovaSpacesCopy.unavailableReason(spaces)
                  ?: if (spaces.selectedId != space.id) {
                    R.string.nova_space_status_changed
                  } else {
                    val selected = spaces.selected
                    if (selected == null) {
                      R.string.nova_space_blocked_generic
                    } else {
                      NovaSpacesCopy.openBlockedReason(selected)
                          ?: if (uiPlayEnabled) null else R.string.nova_space_launch_mode_unavailable
                    }
                  }
            }
            reason?.let { activity.getString(it) }
          }
      // Wraps the badge label of the profile's recommended mode in the badge format string.
      val recommendedBadge = activity.getString(R.string.nova_library_launch_recommended_mode_badge,
          activity.modeBadgeLabel(profileState.value.recommendedMode))
      val lastLaunched = optimizationState.value.lastLaunched
      // lastLaunched is in seconds
      val lastPlayed = if (lastLaunched <= 0L) {
        // A zero or negative timestamp produces no last-played label.
        null
      } else {
        // Multiplying by 1000 converts seconds to the milliseconds DateUtils expects. Example: 120
        // becomes 120000; the span is measured against the current clock at minute resolution in
        // abbreviated form.
        activity.getString(R.string.nova_library_meta_last_played,
            DateUtils.getRelativeTimeSpanString(lastLaunched * 1000L, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE))
      }
      // A game with a space shows the space name; otherwise the label resource comes from
      // NovaHaptics.labelRes applied to uiState.
      val profileLabel = optimizationState.value.space?.let {
        activity.getString(R.string.nova_space_profile_label_format, it.name)
      } ?: activity.getString(NovaHaptics.labelRes(uiState.value))
      // playEnabledState is read here as the reset-in-progress flag. When it is false, spaceState
      // may hold a string resource id that replaces the default reset label.
      val resetWorking = playEnabledState.value
      val resetLabel = activity.getString(
          if (resetWorking) R.string.nova_library_reset_game_profile_working
          else spaceState.value ?: R.string.nova_library_reset_game_profile
      )
      val resetInProgress = playEnabledState.value
      val edgeEnabled = edgeState.value
      val mangoHudStatus = activity.getString(R.string.nova_mangohud_enabled_status)
      val mangoHudCaption = activity.getString(R.string.nova_mangohud_novahud_caption)
      // Any risk level other than NONE marks the overlay as risky.
      val mangoHudRisky = profileState.value.mangoHudRisk != NovaGameDetailUiState.MangoHudRisk.NONE
      val steamDetailLabel = activity.getString(R.string.nova_steam_launch_detail_label)
      val steamModeLabel = activity.steamLaunchModeLabel(profileState.value.steamLaunchMode)
      val steamCaption = activity.steamLaunchCaption(profileState.value)
      // Same argument list as the space branch's rows call, so both layouts show identical rows.
      val rows = NovaGameDetailActivity.`setUpDetail$buildPlaySetupRows`(activity, launchTimeRef, optimizationState,
          resetState, artworkState, pendingState, launchPendingState, pyroWaveState, client, lambdaRef, sdrFlagRef, uiState,
          profileState, spaceChangingState, pyroRef, preflightRef, fence, mangoState, steamState, displayModeState,
          spacesState, spaceErrorState, sessionRef, steamWarningState, serverUuidText, serverName, hostNoticeState,
          planRef, rowsRef, profileRef, deviceSettingsState, hostSettingsState, edgeState, rowsRef2, rowsRef3, keys,
          stateSet, shortcutHelper, shortcutRef)
      val playSetupScope = activity.playSetupScope
      // Device and host rows appear only in the EVERY_GAME scope; host row actions go to
      // applyHostRowAction, and any other scope gets an empty list.
      val scopeRows = if (activity.playSetupScope == NovaPlaySetupScope.EVERY_GAME) {
        val devices = settingsState.value
        val host = NovaGameDetailActivity.`setUpDetail$hostScopeUiState`(activity)
        NovaGameDetailActivity.`setUpDetail$deviceRows`(edits, deviceSettingsState, hostSettingsState, devices) +
            NovaSpaceUiState.buildNovaPlaySetupHostRows(host,
                NovaGameDetailActivity.`setUpDetail$hostPolarisProfileValue`(activity, host),
                { action -> activity.applyHostRowAction(action) },
                NovaGameDetailActivity.`setUpDetail$hostActions`(activity))
      } else {
        emptyList()
      }
      // Like the scope rows, the host plan exists only for EVERY_GAME; its actions go to
      // applyHostPlanAction, and null hides it.
      val hostPlan = if (activity.playSetupScope == NovaPlaySetupScope.EVERY_GAME) {
        val host = NovaGameDetailActivity.`setUpDetail$hostScopeUiState`(activity)
        NovaSpaceUiState.novaPlaySetupHostPlan(host,
            NovaGameDetailActivity.`setUpDetail$hostPolarisProfileValue`(activity, host),
            { action -> activity.applyHostPlanAction(action) })
      } else {
        null
      }
      // takeIf yields null outside the EVERY_GAME scope, so the sync notice never leaks into
      // per-game setup.
      val hostNotice = activity.hostSyncNotice.takeIf { activity.playSetupScope == NovaPlaySetupScope.EVERY_GAME }
      // Passes the streamSource of the possibly substituted optimization; copy left that field
      // unchanged, so it matches the live preview.
      val upToDate = NovaGameDetailActivity.`setUpDetail$hostCopyRecovery`(launchTimeRef, activity, optimizationState,
          steamState, displayModeState, mangoState, fence, serverName, client, pyroRef, preflightRef, spaceChangingState,
          spacesState, uiState, spaceErrorState, pyroWaveState, hostNoticeState, profileState, sessionRef,
          steamWarningState, serverUuidText, planRef, rowsRef, profileRef, deviceSettingsState, hostSettingsState,
          pendingState, artworkState, launchPendingState, edgeState, optimization.streamSource)
      val connectionFacts = activity.hostConnectionFacts()
      val shortfallMbps = NovaGameDetailActivity.`setUpDetail$planShortfallMbps`(activity, optimizationState,
          spaceErrorState, spaceChangingState, shortcutHelper, uiState, spacesState, displayModeState)
      val playSetupPanel = activity.playSetupPanel
      // Mirrors the space branch's mapping for the pending, retry and not-ready cases. Later cases
      // differ: host-check wording, an SDR offer, review required whether or not the panel is
      // expanded, then launcher or plan labels.
      val primaryLabel = when {
        pendingState.value -> activity.getString(R.string.nova_space_changing)
        artworkState.value != null -> activity.getString(R.string.nova_space_retry_check)
        !NovaGameDetailActivity.`setUpDetail$playEnvironmentReady`(optimizationState, launchPendingState) -> {
          val selected = launchPendingState.value
              ?.takeIf { it.selectedId == optimizationState.value.space?.id }
              ?.selected
          activity.getString(
              when {
                selected == null -> R.string.nova_space_checking
                selected.blockedReason == "at_capacity" -> R.string.nova_space_play_blocked_at_capacity
                else -> when (selected.state) {
                  "starting" -> R.string.nova_space_play_blocked_starting
                  "stopping" -> R.string.nova_space_play_blocked_stopping
                  "in_use" -> R.string.nova_space_play_blocked_in_use
                  "unavailable" -> R.string.nova_space_play_blocked_unavailable
                  else -> R.string.nova_space_checking
                }
              }
          )
        }
        // Called directly rather than through remember, so the constraint is recomputed on every
        // recomposition of this branch.
        NovaGameDetailActivity.`setUpDetail$spaceConstraint`(activity, spaceChangingState, spacesState, displayModeState) != null ->
          activity.getString(R.string.nova_space_host_settings_required)
        pyroWaveState.value -> activity.getString(R.string.nova_game_detail_launch_checking_host)
        displayModeState.value.preflightFailed -> activity.getString(R.string.nova_game_detail_launch_retry_host_check)
        // The same predicate chooses onPlay below, so in one composition the label and the action
        // agree on an SDR launch.
        NovaGameDetailActivity.`setUpDetail$canOfferSdrLaunch`(optimizationState, displayModeState, spaceErrorState,
            profileState, hostNoticeState, deviceSettingsState, hostSettingsState, client, activity, serverName) ->
          activity.getString(R.string.nova_pyrowave_use_sdr_launch)
        displayModeState.value.reviewRequired -> activity.getString(R.string.nova_library_review_and_launch)
        // Launcher-entry spaces show a label formatted with the game name; other spaces show the
        // plain play label.
        optimizationState.value.space != null ->
          if (WorkerLaunchContract.isLauncherEntry(optimizationState.value.space?.target)) {
            activity.getString(R.string.nova_space_open_launcher, optimizationState.value.name)
          } else {
            activity.getString(R.string.nova_space_play)
          }
        else -> profileSummary?.primaryLaunchLabel?.takeUnless { it.isBlank() }
            ?: activity.primaryPlayLabel(profileState.value)
      }
      val launchModeTitle = activity.getString(R.string.nova_library_launch_mode_title)
      val headlessLabel = activity.modeLabel("headless_stream")
      val virtualLabel = activity.modeLabel("host_virtual_display")
      val coverDescription = activity.getString(R.string.nova_a11y_game_cover)
      // Decided at composition time: the lambda for an SDR-capture launch or a normal launch is
      // fixed until the next recomposition.
      val onPlay: () -> Unit = if (NovaGameDetailActivity.`setUpDetail$canOfferSdrLaunch`(optimizationState,
              displayModeState, spaceErrorState, profileState, hostNoticeState, deviceSettingsState, hostSettingsState,
              client, activity, serverName)) {
        { activity.launchWithSdrCapture() }
      } else {
        { activity.launchGame() }
      }
      val destination = activity.destination
      val steamDecision = activity.steamDecision
      val reviewExpanded = activity.reviewExpanded
      val sourceLabel = optimizationState.value.sourceLabel
      val playButtonFocus = activity.playButtonFocus
      val playSetupButtonFocus = activity.playSetupButtonFocus
      val activeSession = activity.activeSession
      val shortcutPinState = activity.shortcutPinState
      val shortcutPinRequestPending = activity.shortcutPinRequestPending
      // shortcutPinResult holds an optional string resource id; null means no message.
      val shortcutPinMessage = activity.shortcutPinResult?.let { activity.getString(it) }
      val artworkStudio = launchErrorState.value
      // `== true` turns a missing artwork object into false, so no artwork counts as not cached.
      val heroCached = optimizationState.value.heroArtwork?.cached == true
      // Each artwork kind gets its own presentation key from the current game; the logo and icon
      // below follow the same pattern.
      val heroKey = PolarisApiClient.artworkPresentationKey(optimizationState.value, "hero")
      val heroDescription = activity.getString(R.string.nova_artwork_hero_content_description, optimizationState.value.name)
      val logoCached = optimizationState.value.logoArtwork?.cached == true
      val logoKey = PolarisApiClient.artworkPresentationKey(optimizationState.value, "logo")
      val logoDescription = activity.getString(R.string.nova_artwork_logo_content_description, optimizationState.value.name)
      val iconCached = optimizationState.value.iconArtwork?.cached == true
      val iconKey = PolarisApiClient.artworkPresentationKey(optimizationState.value, "icon")
      val iconDescription = activity.getString(R.string.nova_artwork_icon_content_description, optimizationState.value.name)
      // Arguments are positional, so their order must match the parameter list exactly. Lambdas
      // read optimizationState.value when invoked, not when composed, so they always act on the
      // latest game. The game-writing lambda stores into optimizationState, which recomposes this
      // content.
      NovaHaptics.NovaGameDetailContent(
        detailUiState, reviewNotice, codecLabel, captureLabel, recommendedBadge, lastPlayed, profileLabel, resetLabel,
        resetInProgress, edgeEnabled, mangoHudStatus, mangoHudCaption, mangoHudRisky, steamDetailLabel, steamModeLabel,
        steamCaption, optimization, rows, playSetupScope,
        { scope -> activity.playSetupScope = scope },
        scopeRows, hostPlan, hostNotice, upToDate, connectionFacts, shortfallMbps, playSetupPanel, primaryLabel,
        launchModeTitle, headlessLabel, virtualLabel, coverDescription, null,
        onPlay,
        { activity.applyPlaySetup(edits) },
        { activity.confirmReviewAndLaunch() },
        { activity.resetGameProfile(client, serverUuidText, optimizationState.value) },
        shortcutPinState, shortcutPinRequestPending,
        { activity.requestShortcutPin(optimizationState.value, client) },
        shortcutPinMessage, artworkStudio,
        { activity.openArtworkStudio(composeView) },
        { kind -> activity.searchArtwork(kind) },
        { kind -> activity.resetArtwork(kind) },
        { activity.closeArtworkStudio() },
        { kind -> activity.uploadArtwork(kind) },
        { query -> activity.updateArtworkQuery(query) },
        { kind -> activity.selectArtworkKind(kind) },
        { kind, candidate -> activity.applyArtworkCandidate(kind, candidate) },
        { activity.restoreArtwork(composeView) },
        { kind, offset, scale -> activity.cropArtwork(kind, offset, scale) },
        client::searchArtworkCandidates,
        client::fetchArtworkCandidate,
        { game -> optimizationState.value = game },
        { kind, width -> client.artworkRequest(optimizationState.value, kind, width) },
        heroCached, heroKey,
        { width -> client.artworkRequest(optimizationState.value, "hero", width) },
        heroDescription, logoCached, logoKey,
        { width -> client.artworkRequest(optimizationState.value, "logo", width) },
        logoDescription, iconCached, iconKey,
        { width -> client.artworkRequest(optimizationState.value, "icon", width) },
        iconDescription,
        { width -> client.coverArtworkRequest(optimizationState.value, width) },
        destination, steamDecision, reviewExpanded, client, sourceLabel,
        { asset -> activity.pickArtworkFile(asset) },
        { activity.retryPreflight() },
        activeSession,
        { activity.resumeActiveSession() },
        { activity.endActiveSession() },
        { activity.openHostSettings() },
        playButtonFocus, playSetupButtonFocus, warning, tailscaleValue,
        { evidence -> activity.showHostEvidence(evidence) },
        serverUuid,
      )
    }
  }
}
