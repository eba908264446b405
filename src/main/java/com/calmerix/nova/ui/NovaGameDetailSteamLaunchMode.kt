package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/*
 * What the detail's Steam launch mode choice (NovaGameDetailActivitySteamLaunchModeLambda and the coroutine it
 * starts, NovaGameDetailActivitySetUpDetailSelectSteamLaunchMode1) calls, in the forms it calls them.
 */

/** The preflight's state while the launch is checked again: in flight, with the last plan kept and no error. */
@Suppress("UNUSED_PARAMETER")
fun NovaGameDetailActivity.Companion.setUpDetailRecheckState(activity: NovaGameDetailActivity, optimization: MutableState<*>,
    resolution: MutableState<*>, fps: MutableState<*>, profilePreference: MutableState<*>, codec: MutableState<*>): NovaGameDetailOptimizationState =
    (optimization.value as NovaGameDetailOptimizationState).copy(preflightInFlight = true, errorMessage = null, blocker = null)

/** The preflight again with launch preference [steamMode], once the Steam launch mode is kept (its holders are this screen's fields). */
@Suppress("UNUSED_PARAMETER")
fun NovaGameDetailActivity.setUpDetailLoadOptimization(recoveryWriteAuthority: Any?, preflightJob: Any?, preflightRequestFence: Any?,
    preflightGeneration: Any?, activity: Any?, uiStateDelegate: Any?, hostCopyWorkingDelegate: Any?, hostCopyLineDelegate: Any?,
    currentGameDelegate: Any?, optimizationStateDelegate: Any?, chosenResolutionDelegate: Any?, chosenFpsDelegate: Any?,
    profilePreferenceDelegate: Any?, chosenCodecDelegate: Any?, preflightedLaunchChoice: Any?, apiClient: Any?,
    chosenEncoderBackendDelegate: Any?, deviceName: Any?, detailHostUuid: Any?, hostCaptureCapabilitiesDelegate: Any?,
    pendingLaunchDelegate: Any?, sdrConsentGeneration: Any?, flushSettled: Any?, retryPreflight: Any?, devicePyroWaveDelegate: Any?,
    devicePyroWaveReasonDelegate: Any?, environmentChangingDelegate: Any?, environmentErrorDelegate: Any?,
    environmentSnapshotDelegate: Any?, mangoHudEnabledDelegate: Any?, steamMode: String) = reloadOptimization(steamMode)

/**
 * The coroutine the Steam launch mode choice starts for request [generation]: the first commit's
 * [NovaGameDetailActivitySetUpDetailSelectSteamLaunchMode1] with the choice's holders, in its order.
 */
@Suppress("UNCHECKED_CAST", "FunctionName")
internal fun NovaGameDetailActivitySetUpDetailSelectSteamLaunchMode(generation: Long, activity: NovaGameDetailActivity, vararg holders: Any?):
    suspend CoroutineScope.() -> Unit {
    fun s(i: Int) = holders[i] as MutableState<Any?>
    fun r(i: Int) = holders[i] as Ref.ObjectRef<java.lang.Object?>
    return NovaGameDetailActivitySetUpDetailSelectSteamLaunchMode1(generation, activity, s(0), s(1), s(2), r(3), r(4),
        holders[5] as NovaLaunchPreflightRequestFence, holders[6] as Ref.LongRef, s(7), s(8), s(9), s(10), s(11), s(12), r(13),
        holders[14] as com.calmerix.nova.api.PolarisApiClient, s(15), holders[16] as String, holders[17] as String, s(18), s(19), r(20), r(21),
        r(22), s(23), s(24), s(25), s(26), s(27), s(28), holders[29] as kotlin.coroutines.Continuation<Any?>?) as suspend CoroutineScope.() -> Unit
}

/**
 * Play Setup's Steam launch mode choice: the first commit's [NovaGameDetailActivitySteamLaunchModeLambda] with this
 * screen's holders (the game, its profile preference, the detail state, the preflight's states): the game takes
 * [mode], the coordinator keeps it and the launch is checked again once it is kept.
 */
@Suppress("UNCHECKED_CAST")
fun NovaGameDetailActivity.selectSteamLaunchMode(mode: String) {
    fun <T> MutableState<*>.held() = this as MutableState<T>
    NovaGameDetailActivitySteamLaunchModeLambda(mode, preflightRequestFence, Ref.ObjectRef(), Ref.ObjectRef(), Ref.ObjectRef(), this,
        steamLaunchModeSelect, currentGame, profilePreferenceState.held(), uiState.held(), optimizationState.held(), chosenResolutionState.held(),
        chosenFpsState.held(), chosenCodecState.held(), preflightedEffectiveSettings, Ref.LongRef().apply { element = preflightRequestFence.generation },
        androidx.compose.runtime.mutableStateOf(false), androidx.compose.runtime.mutableStateOf(null), Ref.ObjectRef(), apiClient,
        chosenBackendState.held(), android.os.Build.MODEL, serverUuid.orEmpty(), capabilitiesState.held(), pendingLaunch.held(), consentJob as Ref.ObjectRef<Any?>,
        Ref.ObjectRef(), Ref.ObjectRef(), devicePyroWaveState.held(), devicePyroWaveReasonState.held(), environmentChanging.held(),
        environmentError.held(), environmentSnapshot.held(), mangoHudEnabledState.held()).invoke()
}
