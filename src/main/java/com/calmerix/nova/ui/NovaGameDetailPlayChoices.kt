package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import com.calmerix.nova.api.PolarisClientSettings
import com.calmerix.nova.shared.polaris.model.PolarisGame

/*
 * What the detail's profile-preference and host-default choices (NovaGameDetailDeferredAction,
 * SetupDetailValueHandler) call: the statics take the screen's state holders, which this activity keeps as its own
 * fields, and run the activity's members.
 */

/** The host's copy of the device settings that a recovery write stands for. */
typealias NovaHostSummary = NovaClientSettingsWriteAuthority

/** The work a choice leaves to run once the pending writes have settled. */
typealias NovaGameHubCompletionAction = suspend () -> Unit

/** Whether [game] can launch in [mode]: a mode the host knows, and one the game's launch contract allows when it names any. */
@Suppress("UNUSED_PARAMETER")
fun isLaunchModeAvailable(game: PolarisGame, mode: String, settings: PolarisClientSettings?): Boolean {
    val allowed = (game.launchMode ?: game.launchModeContract)?.allowedModes.orEmpty()
    val normalized = PolarisGame.normalizeLaunchMode(mode)
    return normalized.isNotEmpty() && (allowed.isEmpty() || normalized in allowed)
}

/** Whether a launch mode kept for the game may stand for a session: any mode the host knows. */
@Suppress("UNUSED_PARAMETER")
fun isLaunchModeSessionOverridable(settings: PolarisClientSettings?, mode: String): Boolean =
    PolarisGame.normalizeLaunchMode(mode).isNotEmpty()

/** Keeps [preference] as [game]'s launch profile preference (NovaHaptics.load reads it). */
fun NovaGameDetailActivity.saveProfilePreference(game: PolarisGame?, preference: String?) {
    game ?: return
    getSharedPreferences("nova_prefs", android.content.Context.MODE_PRIVATE).edit().putString("launch_preference_${game.id}", preference).apply()
}

/** Whether a game without a launch mode of its own plays on a virtual display (the device's stream setting). */
val NovaGameDetailActivity.defaultToVirtualDisplay: Boolean get() = launchPlanPreferences().useVirtualDisplay

/** Shows in [ui] the launch mode kept for the game in [game]; [mode] is not read here. */
fun setUpDetailRefreshUiState(activity: NovaGameDetailActivity, mode: MutableState<*>, game: MutableState<*>, ui: MutableState<*>) =
    activity.refreshUiState(ui, game, mode)

fun NovaGameDetailActivity.Companion.setUpDetailRefreshUiState(activity: NovaGameDetailActivity, mode: MutableState<*>, game: MutableState<*>,
    ui: MutableState<*>) = com.calmerix.nova.ui.setUpDetailRefreshUiState(activity, mode, game, ui)

/** The preflight again with launch preference `slots.last()` (the activity is `slots[4]`), as the detail's choices call it. */
fun setUpDetailLoadOptimization(vararg slots: Any?) = NovaGameDetailActivity.setUpDetailLoadOptimization(*slots)

/** The host's default launch mode: the preflight runs again with the host's own preference. */
fun setUpDetailApplyHostDefault(vararg slots: Any?) = slots.first { it is NovaGameDetailActivity }.let { (it as NovaGameDetailActivity).reloadOptimization(null) }

/** The work that checks the launch in play mode `slots[0]` once the pending writes settle (the activity is `slots[5]`). */
fun setUpDetailPickPlayMode(vararg slots: Any?): NovaGameHubCompletionAction = { (slots[5] as NovaGameDetailActivity).pickPlayMode(slots[0] as String) }

fun NovaGameDetailActivity.Companion.setUpDetailSettleThen(recoveryWriteAuthority: kotlin.jvm.internal.Ref.ObjectRef<*>,
    fence: NovaLaunchPreflightRequestFence, preflightJob: kotlin.jvm.internal.Ref.ObjectRef<*>, settleJob: kotlin.jvm.internal.Ref.ObjectRef<*>,
    pendingSettledWork: kotlin.jvm.internal.Ref.ObjectRef<*>, activity: NovaGameDetailActivity, hostCopyWorking: MutableState<*>,
    hostCopyLine: MutableState<*>, optimization: MutableState<*>, resolution: MutableState<*>, fps: MutableState<*>,
    profilePreference: MutableState<*>, codec: MutableState<*>, work: NovaGameHubCompletionAction) =
    com.calmerix.nova.ui.setUpDetailSettleThen(recoveryWriteAuthority, fence, preflightJob, settleJob, pendingSettledWork, activity,
        hostCopyWorking, hostCopyLine, optimization, resolution, fps, profilePreference, codec, work)

/**
 * Play Setup's encoder choice: the first commit's [SetupDetailValueHandler] (class 0) with this screen's holders
 * keeps [option] for the game and checks the launch again.
 */
fun NovaGameDetailActivity.chooseEncoderBackend(option: PolarisClientSettings.EncoderOption) {
    val none = androidx.compose.runtime.mutableStateOf<Any?>(null)
    fun ref() = kotlin.jvm.internal.Ref.ObjectRef<Any?>()
    SetupDetailValueHandler(option, this, chosenBackendState, currentGame, uiState, ref(), ref(), preflightRequestFence, kotlin.jvm.internal.Ref.LongRef(),
        pendingLaunch, capabilitiesState, chosenBackendState, none, none, none, none, ref(), apiClient, currentGame.value.id, serverUuid.orEmpty(),
        none, environmentError, ref(), ref(), ref(), none, none, none, none, none, none, ref(), ref()).invoke()
}
