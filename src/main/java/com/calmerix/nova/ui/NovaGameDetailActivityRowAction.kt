/*
 * Handles a tap on one row of the game detail screen's play-setup panel, either by pushing a page
 * onto `activity.playSetupPanel` or by running an action on the activity. The activity's
 * play-setup scope picks the dispatch table. In `EVERY_GAME` scope, device rows get editors,
 * `DEVICE_AUTO` cycles its value and host rows are routed to host pages or
 * `advanceNovaPlaySetupHostRow`. In any other scope the row's enum ordinal is matched: rows 0 and
 * 1 can open a Play-in page, rows 2, 4 and 7 open option lists, and row 8 builds a notice
 * explaining where each launch setting came from. All remaining rows go to the activity's generic
 * advance method. The class owns no state of its own: every constructor value is a state holder
 * shared with the activity and is handed back to its `setUpDetail*` methods, so row lists and
 * launches always see the current session state.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.manager.PolarisProfileSync
import com.calmerix.nova.network.NetworkLaunchProfileChoice
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.NovaSettingValue
import com.calmerix.nova.preferences.NovaStreamSettings
import com.calmerix.nova.preferences.PreferenceConfiguration
import com.calmerix.nova.profiles.ProfilesManager
import com.calmerix.nova.ui.NovaPlaySetupDeviceControlsKt.novaDevicePlaySetupKeys
import com.calmerix.nova.ui.NovaSpaceUiState.Companion.advanceNovaPlaySetupHostRow
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.NovaPage
import com.calmerix.nova.utils.ShortcutHelper
import org.json.JSONObject
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

/**
 * Implementing `Function1` lets an instance be passed wherever a `(NovaPlaySetupRow) -> Unit`
 * callback is expected. The `MutableState` parameters are observed by Compose, while the `Ref`
 * boxes hold plain mutable values shared by reference with the activity. This class reads only a
 * handful of them directly and forwards the rest positionally to the activity's `setUpDetail*`
 * methods. Argument order in those long calls must therefore match each activity signature
 * exactly; several of the types coincide, so a swap may still compile.
 */
class NovaGameDetailActivityRowAction(
    private val activity: NovaGameDetailActivity,
    private val edits: NovaPlaySetupDeviceEdits,
    private val sessionFirstLaunchIntent: MutableState<Boolean?>,
    private val sessionBitrate: MutableState<Int?>,
    private val optimizationLaunchChoice: Ref.ObjectRef<NetworkLaunchProfileChoice?>,
    private val sessionResolution: MutableState<NovaDisplayResolutionChoice?>,
    private val optimizationState: MutableState<NovaGameDetailOptimizationState>,
    private val sessionFps: MutableState<Int?>,
    private val sessionFpsMode: MutableState<String>,
    private val sessionVideoCodec: MutableState<String?>,
    private val resolutionRestoreVersion: Ref.LongRef,
    private val settings: MutableState<NovaStreamSettings>,
    private val sessionLaunchTrigger: MutableState<Int>,
    private val activeSessionId: MutableState<String?>,
    private val liveUpdateToast: MutableState<String?>,
    private val launchToast: MutableState<String?>,
    private val launchBusy: MutableState<Boolean>,
    private val businessClient: PolarisApiClient?,
    private val businessGame: Ref.ObjectRef<NovaBusinessGame?>,
    private val businessHost: Ref.BooleanRef,
    private val rawOptimization: MutableState<JSONObject?>,
    private val resolvedLaunchChoice: Ref.ObjectRef<NetworkLaunchProfileChoice?>,
    private val preflightRequestKey: Ref.ObjectRef<String?>,
    private val preflightRequestFence: NovaLaunchPreflightRequestFence,
    private val preflightInFlight: MutableState<Boolean>,
    private val preflightFailed: MutableState<Boolean>,
    private val profilePromptDismissedKey: MutableState<String?>,
    private val collectionId: String,
    private val appId: String,
    private val actPlaySetupRow: MutableState<NovaPlaySetupRow?>,
    private val actTransientMesh: Ref.ObjectRef<String?>,
    private val actTransientTransport: Ref.ObjectRef<String?>,
    private val actTransientProfile: Ref.ObjectRef<String?>,
    private val pendingResolutionPulse: MutableState<Boolean>,
    private val pendingLaunchIntent: Ref.ObjectRef<Any?>,
    private val pendingLaunchExtras: Ref.ObjectRef<Any?>,
    private val sessionTemporaryHostIds: LinkedHashSet<String>,
    private val allowDetailLaunchResolutionSnapshot: MutableState<Boolean>,
    private val edgeShortcutHelper: ShortcutHelper,
    private val edgeShortcutKey: Ref.ObjectRef<String?>,
) : Function1<NovaPlaySetupRow, Unit> {
    // Returns nothing. Each path either pushes at most one page onto the panel, invokes a single
    // activity method, or does nothing when the needed row or setting cannot be found.
    override fun invoke(row: NovaPlaySetupRow) {
        // Read once so that every branch pushes onto the same panel instance.
        val playSetupPanel = activity.playSetupPanel
        // `EVERY_GAME` scope edits device-wide and host-level settings instead of this game's
        // session values, so rows are matched by identity here rather than by ordinal.
        if (activity.playSetupScope == NovaPlaySetupScope.EVERY_GAME) {
            // Any row that has a device setting key opens an editor, except `DEVICE_AUTO`. That
            // row is excluded even when it is mapped, because it is handled below as a one-tap
            // action that opens no page.
            if (novaDevicePlaySetupKeys.containsKey(row) && row != NovaPlaySetupRow.DEVICE_AUTO) {
                // Finds the device setting whose key is mapped for this row in the current device
                // settings state. A null result later means no page is pushed and the tap has no
                // visible effect.
                val setting =
                    activity.deviceSettings.uiState.value.deviceStreamSettings
                        .firstOrNull {
                            // The map lookup is repeated for every candidate setting. Equality is
                            // on the key value, so a row whose mapped key is missing from the list
                            // yields null.
                            it.key ==
                                novaDevicePlaySetupKeys[
                                    row,
                                ]
                        }
                // The page is null, a bitrate slider, or an options list. Exactly one of these is
                // chosen, and the push below happens only for a non-null page.
                val page: NovaPage? =
                    when {
                        // A missing setting short-circuits before any field of it is read.
                        setting == null -> null

                        // Bitrate is the only device row that gets a continuous slider instead of
                        // a fixed list of choices.
                        row == NovaPlaySetupRow.DEVICE_BITRATE -> {
                            // The stored value is used only if it is an `IntValue`. A missing
                            // value or one of another type makes the slider start at 1_000.
                            val current =
                                activity.deviceSettings.uiState.value.values[setting.key] as? NovaSettingValue.IntValue
                            // The slider uses the setting's own bounds and step, falling back to
                            // 1_000..500_000 and a step of 5_000 when the setting leaves them
                            // null. Its label divides kbps by 1000 and keeps one decimal, so
                            // 25_000 shows as "25.0 Mbps". `Locale.ROOT` keeps the decimal
                            // separator a dot on every device locale. Each move is written through
                            // `edits.changeInt` with the same setting object.
                            NovaCommonPage.Slider(
                                "device-bitrate",
                                setting.title,
                                current?.value ?: 1_000,
                                (setting.min ?: 1_000)..(setting.max ?: 500_000),
                                setting.step ?: 5_000,
                                { kbps: Int ->
                                    String.format(Locale.ROOT, "%.1f Mbps", kbps / 1000f)
                                },
                                activity.getString(
                                    R.string.nova_settings_bitrate_exact_mbps,
                                ),
                                { kbps: Int -> edits.changeInt(setting, kbps) },
                                0,
                            )
                        }

                        else -> {
                            // The option list is not captured now. `onRequestPage` rebuilds the
                            // device rows every time the page asks, so the options reflect edits
                            // made since the tap, and it yields an empty list if the row has
                            // disappeared.
                            PlaySetupPage.Options(
                                title = setting.title,
                                row = row,
                                onRequestPage = {
                                    activity
                                        .setUpDetailDeviceRows(
                                            edits,
                                            sessionFirstLaunchIntent,
                                            sessionBitrate,
                                        ).firstOrNull { it.row == row }
                                        ?.options
                                        .orEmpty()
                                },
                                selectedValue =
                                    if (row ==
                                        NovaPlaySetupRow.DEVICE_QUALITY
                                    ) {
                                        "Recommended"
                                    } else {
                                        // Only `DEVICE_QUALITY` is opened with "Recommended"
                                        // preselected; every other device row starts with no
                                        // selection.
                                        null
                                    },
                            )
                        }
                    }
                // A null page, from a missing setting, pushes nothing.
                if (page != null) {
                    playSetupPanel.push(page)
                }
            } else if (row == NovaPlaySetupRow.DEVICE_AUTO) {
                // `DEVICE_AUTO` opens no page. The rows are rebuilt, and the first option that is
                // enabled and not current is selected at once, so with two options each tap flips
                // between them. If the row is missing or every option is current or disabled, the
                // safe-call chain ends and nothing happens.
                activity
                    .setUpDetailDeviceRows(
                        edits,
                        sessionFirstLaunchIntent,
                        sessionBitrate,
                    ).firstOrNull {
                        it.row ==
                            row
                    }?.options
                    ?.firstOrNull {
                        // An option must be both non-current and enabled; the first match in list
                        // order wins.
                        !it.current &&
                            it.enabled
                    }?.onSelect
                    ?.invoke()
            } else if (row == NovaPlaySetupRow.HOST_DEFAULT_DISPLAY &&
                activity.setUpDetailHostScopeUiState().modes.size.let { displayCount ->
                    displayCount > 1 && displayCount > 2
                }
            ) {
                // Taken only when the host state lists more than two display modes. With two or
                // fewer modes this row falls through to the final else and is advanced like other
                // host rows. The getter reads the space game's mode each time the page asks,
                // giving null when there is no space game. Each pick is persisted as a game-card
                // save that shows the saved-game-card message.
                playSetupPanel.push(
                    PlaySetupPage.PlayIn(
                        activity.getString(R.string.nova_play_setup_host_default_display),
                        { activity.spaceGame?.hostDefaultDisplayMode },
                        { mode ->
                            activity.persistSetUpHostGameEdits(
                                NovaSpaceGameEditRequest(
                                    hostDefaultDisplayMode = mode,
                                    saveMode = SaveMode.GAME_CARD,
                                    successMessages =
                                        listOf(
                                            R.string.nova_game_detail_saved_game_card,
                                        ),
                                ),
                            )
                        },
                    ),
                )
            } else if (row == NovaPlaySetupRow.HOST_PROFILE) {
                // The host profile row always opens an options page. Its options come from
                // `setUpDetailHostPolarisProfileOptions`, called each time the page requests them
                // rather than once here.
                playSetupPanel.push(
                    PlaySetupPage.Options(
                        title =
                            activity.getString(
                                R.string.nova_play_setup_host_profile_row,
                            ),
                        row = NovaPlaySetupRow.HOST_PROFILE,
                        onRequestPage = {
                            activity.setUpDetailHostPolarisProfileOptions(
                                edits,
                                sessionFirstLaunchIntent,
                                sessionBitrate,
                            )
                        },
                    ),
                )
            } else {
                // Every other `EVERY_GAME` row, including device-keyed rows that failed the checks
                // above, is advanced in place. The host state is computed once so that the row
                // list and the advance call see the same snapshot.
                val hostState = activity.setUpDetailHostScopeUiState()
                // The host rows are rebuilt from that snapshot and the profile value derived from
                // it. `setUpDetailHostActions()` is called twice, once for building the rows and
                // once for advancing, so each call gets its own result.
                advanceNovaPlaySetupHostRow(
                    row,
                    buildNovaPlaySetupHostRows(
                        hostState,
                        activity.setUpDetailHostPolarisProfileValue(hostState),
                        NovaGameDetailActivityLambda18(activity, 10),
                        activity.setUpDetailHostActions(),
                    ),
                    hostState,
                    activity.setUpDetailHostActions(),
                )
            }
        } else {
            // Rows are matched by their declaration order in NovaPlaySetupRow.
            when (row.ordinal) {
                // Ordinals 0 and 1 first look up their built row. A row flagged `opensPage` shows
                // the Play-in page; otherwise, or if the row is missing, the row is advanced
                // directly.
                0, 1 -> {
                    // The full play-setup row list is built with every piece of shared state, only
                    // to pick out the entry for this row. The result is a snapshot taken at tap
                    // time.
                    val item =
                        activity
                            .setUpDetailBuildPlaySetupRows(
                                resolutionRestoreVersion, settings, sessionLaunchTrigger, activeSessionId,
                                liveUpdateToast, launchToast, launchBusy, businessClient, businessGame, businessHost,
                                sessionFpsMode, rawOptimization, sessionResolution, resolvedLaunchChoice,
                                preflightRequestKey, preflightRequestFence, preflightInFlight, preflightFailed,
                                optimizationState, sessionFps, sessionVideoCodec, optimizationLaunchChoice,
                                profilePromptDismissedKey, collectionId, appId, actPlaySetupRow, actTransientMesh,
                                actTransientTransport, actTransientProfile, sessionFirstLaunchIntent, sessionBitrate,
                                pendingResolutionPulse, pendingLaunchIntent, pendingLaunchExtras,
                                sessionTemporaryHostIds, allowDetailLaunchResolutionSnapshot, edgeShortcutHelper,
                                edgeShortcutKey,
                            ).firstOrNull { it.row == row }
                    // Both a missing item and an item that does not open a page go to the advance
                    // call in the else branch.
                    if (item != null && item.opensPage) {
                        // The Play-in page receives six callbacks: read the current mode, change
                        // the mode, pick a host, list hosts, launch on the chosen target and
                        // launch here. Each one calls the activity only when invoked, so it reads
                        // the shared state as it is at that moment rather than at tap time.
                        playSetupPanel.push(
                            PlaySetupPage.PlayIn(
                                activity.getString(
                                    R.string.nova_game_detail_where_it_runs,
                                ),
                                { activity.setUpDetailPlayInMode(settings, rawOptimization, optimizationState) },
                                { mode ->
                                    activity.setUpDetailChangePlayInMode(
                                        mode, settings, sessionFpsMode, rawOptimization, sessionResolution,
                                        resolvedLaunchChoice, preflightRequestKey, preflightRequestFence,
                                        resolutionRestoreVersion, preflightInFlight, preflightFailed,
                                        optimizationState, sessionFps, sessionVideoCodec, optimizationLaunchChoice,
                                        businessClient, profilePromptDismissedKey, collectionId, appId,
                                        actPlaySetupRow, launchBusy, actTransientMesh, actTransientTransport,
                                        actTransientProfile, sessionFirstLaunchIntent, sessionBitrate,
                                        liveUpdateToast, activeSessionId, launchToast, pendingResolutionPulse,
                                        pendingLaunchIntent, pendingLaunchExtras,
                                    )
                                },
                                { target ->
                                    activity.setUpDetailSelectPlayInHost(
                                        target, settings, sessionFpsMode, rawOptimization, sessionResolution,
                                        resolvedLaunchChoice, preflightRequestKey, preflightRequestFence,
                                        resolutionRestoreVersion, preflightInFlight, preflightFailed,
                                        optimizationState, sessionFps, sessionVideoCodec, optimizationLaunchChoice,
                                        businessClient, profilePromptDismissedKey, collectionId, appId,
                                        actPlaySetupRow, launchBusy, actTransientMesh, actTransientTransport,
                                        actTransientProfile, sessionFirstLaunchIntent, sessionBitrate,
                                        liveUpdateToast, activeSessionId, launchToast, pendingResolutionPulse,
                                        pendingLaunchIntent, pendingLaunchExtras,
                                    )
                                },
                                { activity.setUpDetailPlayInHosts() },
                                {
                                    // Launches on the Play-in target currently selected. It
                                    // forwards the same state set as the row builder, in the same
                                    // order, so the launch sees the session edits made on the
                                    // page.
                                    activity.setUpDetailLaunchPlayIn(
                                        resolutionRestoreVersion, settings, sessionLaunchTrigger, activeSessionId,
                                        liveUpdateToast, launchToast, launchBusy, businessClient, businessGame,
                                        businessHost, sessionFpsMode, rawOptimization, sessionResolution,
                                        resolvedLaunchChoice, preflightRequestKey, preflightRequestFence,
                                        preflightInFlight, preflightFailed, optimizationState, sessionFps,
                                        sessionVideoCodec, optimizationLaunchChoice, profilePromptDismissedKey,
                                        collectionId, appId, actPlaySetupRow, actTransientMesh, actTransientTransport,
                                        actTransientProfile, sessionFirstLaunchIntent, sessionBitrate,
                                        pendingResolutionPulse, pendingLaunchIntent, pendingLaunchExtras,
                                        sessionTemporaryHostIds, allowDetailLaunchResolutionSnapshot,
                                        edgeShortcutHelper, edgeShortcutKey,
                                    )
                                },
                                {
                                    // Launches on this device instead. The argument order differs
                                    // from the call above, with `rawOptimization` moved forward,
                                    // and follows `setUpDetailLaunchPlayInHere`'s own signature.
                                    activity.setUpDetailLaunchPlayInHere(
                                        settings, rawOptimization, resolutionRestoreVersion, sessionLaunchTrigger,
                                        activeSessionId, liveUpdateToast, launchToast, launchBusy, businessClient,
                                        businessGame, businessHost, sessionFpsMode, sessionResolution,
                                        resolvedLaunchChoice, preflightRequestKey, preflightRequestFence,
                                        preflightInFlight, preflightFailed, optimizationState, sessionFps,
                                        sessionVideoCodec, optimizationLaunchChoice, profilePromptDismissedKey,
                                        collectionId, appId, actPlaySetupRow, actTransientMesh, actTransientTransport,
                                        actTransientProfile, sessionFirstLaunchIntent, sessionBitrate,
                                        pendingResolutionPulse, pendingLaunchIntent, pendingLaunchExtras,
                                        sessionTemporaryHostIds, allowDetailLaunchResolutionSnapshot,
                                        edgeShortcutHelper, edgeShortcutKey,
                                    )
                                },
                            ),
                        )
                    } else {
                        // Advancing passes the row itself as the last argument after the shared
                        // state, so the activity decides what stepping this row means.
                        activity.setUpDetailAdvancePlaySetupRow(
                            resolutionRestoreVersion, settings, sessionLaunchTrigger, activeSessionId,
                            liveUpdateToast, launchToast, launchBusy, businessClient, businessGame, businessHost,
                            sessionFpsMode, rawOptimization, sessionResolution, resolvedLaunchChoice,
                            preflightRequestKey, preflightRequestFence, preflightInFlight, preflightFailed,
                            optimizationState, sessionFps, sessionVideoCodec, optimizationLaunchChoice,
                            profilePromptDismissedKey, collectionId, appId, actPlaySetupRow, actTransientMesh,
                            actTransientTransport, actTransientProfile, sessionFirstLaunchIntent, sessionBitrate,
                            pendingResolutionPulse, pendingLaunchIntent, pendingLaunchExtras,
                            sessionTemporaryHostIds, allowDetailLaunchResolutionSnapshot, edgeShortcutHelper,
                            edgeShortcutKey, row,
                        )
                    }
                }

                // Ordinals 2, 4 and 7 open an option list titled with the built row's label. A row
                // missing from the built list pushes nothing.
                2, 4, 7 -> {
                    // This lookup is used only for the title and to decide whether a page is
                    // pushed at all; the options themselves are fetched later.
                    val item =
                        activity
                            .setUpDetailBuildPlaySetupRows(
                                resolutionRestoreVersion, settings, sessionLaunchTrigger, activeSessionId,
                                liveUpdateToast, launchToast, launchBusy, businessClient, businessGame, businessHost,
                                sessionFpsMode, rawOptimization, sessionResolution, resolvedLaunchChoice,
                                preflightRequestKey, preflightRequestFence, preflightInFlight, preflightFailed,
                                optimizationState, sessionFps, sessionVideoCodec, optimizationLaunchChoice,
                                profilePromptDismissedKey, collectionId, appId, actPlaySetupRow, actTransientMesh,
                                actTransientTransport, actTransientProfile, sessionFirstLaunchIntent, sessionBitrate,
                                pendingResolutionPulse, pendingLaunchIntent, pendingLaunchExtras,
                                sessionTemporaryHostIds, allowDetailLaunchResolutionSnapshot, edgeShortcutHelper,
                                edgeShortcutKey,
                            ).firstOrNull { it.row == row }
                    // Null when this row is absent from the current build, which skips the push
                    // below.
                    val options =
                        if (item == null) {
                            null
                        } else {
                            // `onRequestPage` rebuilds all rows and takes this row's options each
                            // time the page asks, giving an empty list if the row has gone.
                            // Choices made on the page are therefore reflected the next time
                            // options are requested.
                            PlaySetupPage.Options(
                                title = item.label,
                                row = row,
                                onRequestPage = {
                                    activity
                                        .setUpDetailBuildPlaySetupRows(
                                            resolutionRestoreVersion, settings, sessionLaunchTrigger,
                                            activeSessionId, liveUpdateToast, launchToast, launchBusy,
                                            businessClient, businessGame, businessHost, sessionFpsMode,
                                            rawOptimization, sessionResolution, resolvedLaunchChoice,
                                            preflightRequestKey, preflightRequestFence, preflightInFlight,
                                            preflightFailed, optimizationState, sessionFps, sessionVideoCodec,
                                            optimizationLaunchChoice, profilePromptDismissedKey, collectionId, appId,
                                            actPlaySetupRow, actTransientMesh, actTransientTransport,
                                            actTransientProfile, sessionFirstLaunchIntent, sessionBitrate,
                                            pendingResolutionPulse, pendingLaunchIntent, pendingLaunchExtras,
                                            sessionTemporaryHostIds, allowDetailLaunchResolutionSnapshot,
                                            edgeShortcutHelper, edgeShortcutKey,
                                        ).firstOrNull { it.row == row }
                                        ?.options
                                        .orEmpty()
                                },
                                footnote =
                                    if (row == NovaPlaySetupRow.RESOLUTION && activity.spaceGame == null) {
                                        // The resolution footnote is shown only for the
                                        // `RESOLUTION` row when the activity has no space game.
                                        // Every other case passes an empty footnote.
                                        activity.getString(R.string.nova_play_setup_resolution_footer)
                                    } else {
                                        ""
                                    },
                            )
                        }
                    // Guards the push for a missing item.
                    if (options != null) {
                        playSetupPanel.push(options)
                    }
                }

                // Ordinal 8 opens a read-only notice. For each of resolution, FPS, bitrate, HDR
                // and codec it states the requested value, which layer set it (game, tier, rule,
                // profile or device), and what the host resolved when a trusted optimization
                // payload exists.
                8 -> {
                    // The launch plan supplies the baseline values that every field below compares
                    // against or falls back to.
                    val launch = activity.launchPlanPreferences()
                    // The pair holds width first, then height, as the "WxH" text below relies on.
                    val launchResolution =
                        activity.setUpDetailLaunchSize(
                            sessionResolution,
                            launch,
                        )
                    // The optimization state, displayed launch choice and profile choice are read
                    // once, so the trust check below compares values taken from a single moment.
                    val optimization = optimizationState.value
                    val displayedLaunchChoice = activity.displayedLaunchChoice
                    val profileChoice = optimizationLaunchChoice.element
                    val rawPayload = optimization.rawOptimization
                    // The raw payload is used only if no preflight is running or has failed, and
                    // the displayed choice and the optimization choice agree on both profile UUID
                    // and revision, and the payload passes the trusted-profile check. Two null
                    // choices count as agreeing. If a preflight is still in flight, for example,
                    // the payload is null and every host column reads as unknown.
                    val profilePayload =
                        if (rawPayload != null &&
                            !optimization.preflightInFlight &&
                            !optimization.preflightFailed &&
                            displayedLaunchChoice?.profileUuid == profileChoice?.profileUuid &&
                            displayedLaunchChoice?.profileRevision == profileChoice?.profileRevision &&
                            PolarisProfileSync.hasTrustedResolvedProfile(rawPayload)
                        ) {
                            rawPayload
                        } else {
                            null
                        }
                    // Every host-side value below is computed only when this flag is true;
                    // otherwise it stays null.
                    val trustedProfile = PolarisProfileSync.hasTrustedResolvedProfile(profilePayload)
                    // The host-safe resolution is derived from the launch width and height through
                    // the trusted payload and is left null when there is no trust.
                    val hostSafeResolution =
                        if (trustedProfile) {
                            PolarisProfileSync.resolveAutoSafeResolution(launch.width, launch.height, profilePayload)
                        } else {
                            null
                        }
                    // A pinned session FPS from `effectiveFpsPin` takes precedence. Without one,
                    // the launch FPS is truncated by `toInt`, so 59.94 is shown as 59.
                    val requestedFps =
                        effectiveFpsPin(
                            sessionFps.value,
                            sessionFpsMode.value,
                            launch.fps,
                        ) ?: launch.fps.toInt()
                    // Metered status decides both which bitrate is requested and which preference
                    // key is reported for it.
                    val metered = PolarisProfileSync.isMeteredNetwork(activity)
                    // The overlay preferences for the displayed profile are used to check the
                    // metered bitrate and to detect an HDR value adjusted on the device.
                    val savedOverlay =
                        ProfilesManager
                            .getInstance()
                            .getOverlayingSharedPreferences(
                                activity,
                                activity.displayedLaunchChoice?.profileUuid,
                            )
                    // A metered override counts only when the network is metered and a positive
                    // value is saved. A saved 0 or an absent key means the plain bitrate is the
                    // default.
                    val hasMeteredBitrate =
                        metered &&
                            savedOverlay.getInt("seekbar_metered_bitrate_kbps", 0) > 0
                    // The five fields appear in the notice in this order. Only some of them set
                    // `resolvedKey`, `hostValue`, `gameOverride`, `meteredDefault` or
                    // `deviceAdjusted` here.
                    val fields =
                        listOf(
                            NovaSettingOrigins.Field(
                                label = activity.getString(R.string.nova_setting_origin_resolution),
                                preferenceKey = "list_resolution",
                                requested = "${launchResolution.first}x${launchResolution.second}",
                                resolvedKey = "display_width",
                                hostValue = hostSafeResolution?.let { "${it.width}x${it.height}" },
                                gameOverride = sessionResolution.value != null,
                            ),
                            NovaSettingOrigins.Field(
                                label = activity.getString(R.string.nova_setting_origin_fps),
                                preferenceKey = "list_fps",
                                requested = "$requestedFps FPS",
                                resolvedKey = "target_fps",
                                hostValue =
                                    if (trustedProfile) {
                                        "${PolarisProfileSync.resolveAutoSafeTargetFps(launch.fps, profilePayload)} FPS"
                                    } else {
                                        // The FPS field is a game override when the session pins
                                        // an FPS, or when the trimmed, lower-cased FPS mode is
                                        // "high_fps" and the launch FPS is positive. For example,
                                        // " HIGH_FPS " with a launch FPS of 60 counts as an
                                        // override.
                                        null
                                    },
                                gameOverride =
                                    sessionFps.value != null ||
                                        (
                                            if (sessionFpsMode.value.trim().lowercase(Locale.ROOT) == "high_fps" &&
                                                launch.fps > 0f
                                            ) {
                                                launch.fps
                                            } else {
                                                null
                                            }
                                        ) != null,
                            ),
                            NovaSettingOrigins.Field(
                                label = activity.getString(R.string.nova_setting_origin_bitrate),
                                preferenceKey =
                                    if (hasMeteredBitrate) {
                                        "seekbar_metered_bitrate_kbps"
                                    } else {
                                        "seekbar_bitrate_kbps"
                                    },
                                requested = "${if (metered) launch.meteredBitrate else launch.bitrate} kbps",
                                resolvedKey = "target_bitrate_kbps",
                                hostValue =
                                    if (trustedProfile) {
                                        "${PolarisProfileSync.resolveAutoSafeBitrateKbps(if (metered) launch.meteredBitrate else launch.bitrate, profilePayload)} kbps"
                                    } else {
                                        // With a metered network and no positive metered override,
                                        // `meteredDefault` is true, so the bitrate origin is
                                        // wrapped in the metered string later.
                                        null
                                    },
                                meteredDefault = metered && !hasMeteredBitrate,
                            ),
                            NovaSettingOrigins.Field(
                                label = activity.getString(R.string.nova_setting_origin_hdr),
                                preferenceKey = "checkbox_enable_hdr",
                                requested = if (launch.enableHdr) "HDR" else "SDR",
                                resolvedKey = "hdr",
                                hostValue =
                                    if (trustedProfile) {
                                        // The host HDR value is used only if the resolved field is
                                        // a `Boolean`. Any other value falls back to the launch
                                        // setting.
                                        val resolvedHdr = PolarisProfileSync.resolvedField(profilePayload, "hdr") as? Boolean
                                        if (resolvedHdr ?: launch.enableHdr) "HDR" else "SDR"
                                    } else {
                                        null
                                    },
                                deviceAdjusted = savedOverlay.getBoolean("checkbox_enable_hdr", false) != launch.enableHdr,
                            ),
                            NovaSettingOrigins.Field(
                                label = activity.getString(R.string.nova_setting_origin_codec),
                                preferenceKey = "video_format",
                                requested =
                                    when (activity.setUpDetailEffectiveCodec(sessionVideoCodec)) {
                                        // Codec labels come from the effective codec option. Any
                                        // option not listed here, including a null result, is
                                        // shown as "Auto".
                                        PreferenceConfiguration.FormatOption.FORCE_H264 -> "H.264"
                                        PreferenceConfiguration.FormatOption.FORCE_HEVC -> "HEVC"
                                        PreferenceConfiguration.FormatOption.FORCE_AV1 -> "AV1"
                                        PreferenceConfiguration.FormatOption.FORCE_PYROWAVE -> "PyroWave"
                                        else -> "Auto"
                                    },
                                gameOverride = sessionVideoCodec.value != null,
                            ),
                        )
                    // The displayed choice and the profile manager are read again to trace where
                    // each preference value came from.
                    val sourceChoice = activity.displayedLaunchChoice
                    val sourceProfiles = ProfilesManager.getInstance()
                    val sourcePrefs =
                        sourceProfiles.getOverlayingSharedPreferences(activity, sourceChoice?.profileUuid)
                    // A generated plan is kept only if it reports itself as available; otherwise
                    // no field is treated as generated.
                    val generatedPlan =
                        NovaStreamSettings.generatedPlan(sourcePrefs)?.takeIf { it.available }
                    // The tier name shown in the origin label for generated fields is read from
                    // all of the source preferences.
                    val selectedTier = NovaStreamSettings.selected(sourcePrefs.all)
                    // Uses the same trust test as `trustedProfile`. It gates whether the host
                    // column shows a value or the unknown text.
                    val optimizationAvailable =
                        PolarisProfileSync.hasTrustedResolvedProfile(profilePayload)
                    // Each field becomes one fact: its label, the requested text, and a detail
                    // that joins the source label with the host text.
                    val facts =
                        fields.map { field ->
                            val generated =
                                generatedPlan != null &&
                                    NovaSettingOrigins.GENERATED_KEYS.contains(field.preferenceKey)
                            val overlayKey = if (generated) "nova_picture_tier" else field.preferenceKey
                            // The launch overlay supplies a profile together with its stored
                            // values. The profile counts as the source only if those values
                            // contain the key being traced; otherwise the value is attributed to
                            // the device.
                            val overlayProfile =
                                sourceProfiles
                                    .launchOverlay(sourceChoice?.profileUuid)
                                    ?.takeIf { overlay -> overlay.second.containsKey(overlayKey) }
                                    ?.first
                            // The base label is chosen in this order: rule, then profile, then
                            // device. It is then replaced or wrapped by the game, tier, metered
                            // and device-adjusted rules in the steps that follow.
                            val sourceLabel =
                                when {
                                    // The rule wording is used only when the overlay profile is
                                    // the displayed profile and the choice came from a rule with a
                                    // match. The match index is shown one-based, so index 0
                                    // appears as rule 1.
                                    overlayProfile != null &&
                                        overlayProfile.uuid.toString() == sourceChoice?.profileUuid &&
                                        sourceChoice != null &&
                                        sourceChoice.source == NetworkLaunchProfileChoice.Source.RULE &&
                                        sourceChoice.match != null -> {
                                        activity.getString(
                                            R.string.nova_setting_origin_rule,
                                            overlayProfile.name,
                                            sourceChoice.match.index + 1,
                                        )
                                    }

                                    // An overlay profile that holds the key but does not qualify
                                    // as a rule source is still named as the source profile.
                                    overlayProfile != null -> {
                                        activity.getString(
                                            R.string.nova_setting_origin_profile,
                                            overlayProfile.name,
                                        )
                                    }

                                    else -> {
                                        activity.getString(R.string.nova_setting_origin_device)
                                    }
                                }.let {
                                    when {
                                        // A game override replaces the base label entirely and
                                        // also takes precedence over the tier wording.
                                        field.gameOverride -> {
                                            activity.getString(R.string.nova_setting_origin_game)
                                        }

                                        // For a generated field, the tier enum name is lower-cased
                                        // and its first letter raised, so BALANCED becomes
                                        // "Balanced", and the base label is wrapped.
                                        generated -> {
                                            activity.getString(
                                                R.string.nova_setting_origin_tier,
                                                selectedTier.name.lowercase(Locale.ROOT).replaceFirstChar { char ->
                                                    char.uppercase(Locale.ROOT)
                                                },
                                                it,
                                            )
                                        }

                                        else -> {
                                            it
                                        }
                                    }.let {
                                        // The metered wrapper wins over the device-adjusted one,
                                        // so at most one wrapper is applied. Among the fields
                                        // built above, only bitrate sets `meteredDefault` and only
                                        // HDR sets `deviceAdjusted`.
                                        if (field.meteredDefault) {
                                            activity.getString(R.string.nova_setting_origin_metered, it)
                                        } else {
                                            if (field.deviceAdjusted) {
                                                activity.getString(R.string.nova_setting_origin_device_adjusted, it)
                                            } else {
                                                it
                                            }
                                        }
                                    }
                                }
                            val resolvedKey = field.resolvedKey
                            val hostValue = field.hostValue
                            // The host text needs a trusted payload, a resolved key and a host
                            // value. A missing host-safe resolution or an untrusted payload gives
                            // the unknown text.
                            val hostText =
                                if (optimizationAvailable && resolvedKey != null && hostValue != null) {
                                    // The normalized check runs before the locked check, so a
                                    // field that is both is reported as normalized. A null from
                                    // either check counts as false.
                                    val state =
                                        when {
                                            PolarisProfileSync.resolvedFieldIsNormalized(
                                                profilePayload,
                                                resolvedKey,
                                            ) == true -> {
                                                activity.getString(
                                                    R.string.nova_setting_origin_normalized,
                                                )
                                            }

                                            PolarisProfileSync.resolvedFieldIsLocked(
                                                profilePayload,
                                                resolvedKey,
                                            ) == true -> {
                                                activity.getString(
                                                    R.string.nova_setting_origin_locked,
                                                )
                                            }

                                            else -> {
                                                ""
                                            }
                                        }
                                    // When the game overrides a field, a separate string is used
                                    // to mark the host value as the one that applied before the
                                    // game's override.
                                    activity.getString(
                                        if (field.gameOverride) {
                                            R.string.nova_setting_origin_host_before_override
                                        } else {
                                            R.string.nova_setting_origin_host
                                        },
                                        hostValue,
                                        state,
                                    )
                                } else {
                                    activity.getString(R.string.nova_setting_origin_host_unknown)
                                }
                            // Each fact is formatted into a single string only when the notice
                            // text is assembled.
                            NovaPlaySetupFact(
                                field.label,
                                activity.getString(R.string.nova_setting_origin_requested, field.requested),
                                activity.getString(
                                    R.string.nova_setting_origin_detail,
                                    sourceLabel,
                                    hostText,
                                ),
                            )
                        }
                    val title = activity.getString(R.string.nova_setting_origin_title)
                    // Each fact becomes three lines (label, requested, detail), with facts
                    // separated by a blank line. The limit note is appended after a further blank
                    // line.
                    val text =
                        facts.joinToString("\n\n") { fact ->
                            "${fact.label}\n${fact.value}\n${fact.detail}"
                        } + "\n\n" + activity.getString(R.string.nova_setting_origin_limit)
                    val closeLabel = activity.getString(R.string.nova_game_detail_close)
                    // The notice is pushed with a fixed page id and only a close label as its
                    // action. The trailing arguments are passed unchanged as shown.
                    playSetupPanel.push(
                        NovaCommonPage.Notice(
                            "nova-settings-origins",
                            title,
                            text,
                            null,
                            closeLabel,
                            null, null, null, null, null, 0x20,
                        ),
                    )
                }

                else -> {
                    // Every ordinal not matched above is advanced with the same full state and the
                    // row, as the `opensPage`-less branch for ordinals 0 and 1 does.
                    activity.setUpDetailAdvancePlaySetupRow(
                        resolutionRestoreVersion, settings, sessionLaunchTrigger, activeSessionId,
                        liveUpdateToast, launchToast, launchBusy, businessClient, businessGame, businessHost,
                        sessionFpsMode, rawOptimization, sessionResolution, resolvedLaunchChoice,
                        preflightRequestKey, preflightRequestFence, preflightInFlight, preflightFailed,
                        optimizationState, sessionFps, sessionVideoCodec, optimizationLaunchChoice,
                        profilePromptDismissedKey, collectionId, appId, actPlaySetupRow, actTransientMesh,
                        actTransientTransport, actTransientProfile, sessionFirstLaunchIntent, sessionBitrate,
                        pendingResolutionPulse, pendingLaunchIntent, pendingLaunchExtras,
                        sessionTemporaryHostIds, allowDetailLaunchResolutionSnapshot, edgeShortcutHelper,
                        edgeShortcutKey, row,
                    )
                }
            }
        }
    }
}
