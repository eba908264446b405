/*
 * Starts a host-copy recovery: after pending stream writes finish, it reads the device's stored
 * streaming preferences and sends their display mode and a capped bitrate to the activity's host
 * sync engine through updatePolarisSettings. The request must still be current, the device tier
 * save must not have failed or been superseded, and the engine must be open, idle and bound to a
 * server. A currency check, a profile-remember callback and a fallback go along with it. Whenever
 * the request is not handed over, the working, line and pending-launch holders are cleared and a
 * device-setting blocker is shown, keeping the last plan.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisCapabilities
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.NovaTierSaveResult
import com.calmerix.nova.preferences.PreferenceConfiguration
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job

/**
 * Returns nothing; the outcome shows only in the holders. recoveryGeneration serves both the fence
 * check and the currency callback, so both are made against the same generation.
 */
private suspend fun hostCopyRecoveryWork(
    activity: NovaGameDetailActivity,
    preflightRequestFence: NovaLaunchPreflightRequestFence,
    recoveryGeneration: Long,
    writeAuthority: NovaClientSettingsWriteAuthority,
    detailHostUuid: String,
    apiClient: PolarisApiClient,
    hostCopyWorking: MutableState<Boolean>,
    hostCopyLine: MutableState<String?>,
    pendingLaunch: MutableState<Boolean>,
    optimizationState: MutableState<NovaGameDetailOptimizationState>,
    hostCaptureCapabilities: MutableState<PolarisCapabilities?>,
    rowGameId: String,
    currentGame: MutableState<NativeNovaLibraryGame?>,
    profilePreference: MutableState<NovaGameDetailProfilePreference?>,
    recoveryWriteAuthority: Ref.ObjectRef<NovaGameDetailHostCopyWriteAuthority?>,
    preflightJob: Ref.ObjectRef<Job?>,
    preflightGeneration: Ref.LongRef,
    uiState: MutableState<NovaGameDetailUiState>,
    chosenResolution: MutableState<StreamResolutionPreset?>,
    chosenFps: MutableState<StreamFpsPreset>,
    chosenCodec: MutableState<StreamCodecPreference>,
    preflightedLaunchChoice: Ref.ObjectRef<NovaGameDetailLaunchChoice?>,
    chosenEncoderBackend: MutableState<StreamEncoderBackend>,
    deviceName: String?,
    sdrConsentGeneration: Ref.ObjectRef<NovaLaunchSdrConsentWaitUnsafe?>,
    flushSettled: Ref.ObjectRef<CompletableDeferred<Unit>?>,
    retryPreflight: Ref.ObjectRef<CompletableDeferred<Unit>?>,
    devicePyroWave: MutableState<NovaDevicePyroWaveState?>,
    devicePyroWaveReason: MutableState<NovaDevicePyroWaveReason?>,
    environmentChanging: MutableState<Boolean>,
    environmentError: MutableState<String?>,
    environmentSnapshot: MutableState<AndroidNovaEnvironmentSnapshot?>,
    mangoHudEnabled: MutableState<Boolean>,
) {
    val deviceSettings = activity.deviceSettings
    // The wait comes before every check, so the tier save result read below is taken only after it
    // returns.
    deviceSettings.awaitStreamWrites()
    // All three must hold: setUpDetailHostIsCurrent accepts this host UUID and client, the fence
    // still owns this generation, and the destination is PLAY_SETUP; with && a rejected host skips
    // the fence check.
    val writeCurrent = setUpDetailHostIsCurrent(
        activity = activity,
        requestedUuid = detailHostUuid,
        requestedApiClient = apiClient,
    ) && preflightRequestFence.owns(recoveryGeneration) &&
        activity.destination == NovaGameDetailDestination.PLAY_SETUP
    // saved becomes true only on the branch that calls updatePolarisSettings; every other branch
    // yields false and ends in the reset at the bottom.
    val saved = if (writeCurrent) {
        val engine = activity.hostSyncEngine
        // Without a host sync engine there is nothing to send the copy through.
        if (engine == null) {
            false
        } else {
            val deviceTierWriteResult = deviceSettings.uiState.value.tierSaveResult
            // A device tier save that is FAILED, PROFILE_FAILED or SUPERSEDED stops the copy; any
            // other value lets it continue.
            if (
                deviceTierWriteResult == NovaTierSaveResult.FAILED ||
                deviceTierWriteResult == NovaTierSaveResult.PROFILE_FAILED ||
                deviceTierWriteResult == NovaTierSaveResult.SUPERSEDED
            ) {
                false
            } else {
                val capabilitiesForCopy = hostCaptureCapabilities.value
                // When capabilities, features or manualBitrateMaxKbps is missing, the host maximum
                // starts at 300000 kbps.
                val maximumCopyBitrate = capabilitiesForCopy?.features?.manualBitrateMaxKbps
                    ?: 300000
                // Wraps the same currency check HostCopyRecoveryCurrent performs, built with
                // recoveryGeneration; it runs once in the gate below and is also passed to the
                // engine.
                val acceptCopyResult: () -> Boolean = {
                    setUpDetailHostCopyRecoveryCurrent(
                        recoveryGeneration,
                        currentGame,
                        apiClient,
                        activity,
                        preflightRequestFence,
                        rowGameId,
                        detailHostUuid,
                    )
                }
                // Built from the shared holders and passed to the engine as the profile-remember
                // callback; nothing in this function calls it.
                val rememberCopyProfile = rememberHostCopyProfileCallback(
                    hostCopyWorking,
                    hostCopyLine,
                    profilePreference,
                    recoveryWriteAuthority,
                    preflightJob,
                    preflightRequestFence,
                    preflightGeneration,
                    activity,
                    uiState,
                    currentGame,
                    optimizationState,
                    chosenResolution,
                    chosenFps,
                    chosenCodec,
                    preflightedLaunchChoice,
                    apiClient,
                    chosenEncoderBackend,
                    deviceName,
                    detailHostUuid,
                    hostCaptureCapabilities,
                    pendingLaunch,
                    sdrConsentGeneration,
                    flushSettled,
                    retryPreflight,
                    devicePyroWave,
                    devicePyroWaveReason,
                    environmentChanging,
                    environmentError,
                    environmentSnapshot,
                    mangoHudEnabled,
                )
                // The fallback gets the activity and the same four holders that the failure reset
                // below writes.
                val fallbackCopyProfile = hostCopyFallbackCallback(
                    activity,
                    hostCopyWorking,
                    hostCopyLine,
                    pendingLaunch,
                    optimizationState,
                )
                // A closed or busy engine, a request that is no longer current, or an inactive
                // write authority each refuse the copy; the two engine flags are read before the
                // currency check runs.
                if (
                    engine.closed ||
                    engine.busy ||
                    !acceptCopyResult() ||
                    !writeAuthority.active.get()
                ) {
                    false
                } else {
                    // The engine must have a non-blank server UUID and a non-null API client.
                    // Otherwise the function returns at once from inside run, which skips the
                    // final if block, so the same reset and blocker are repeated here.
                    val snapshotOrigin = engine.serverUuid
                        ?.takeIf { it.isNotBlank() && engine.apiClient != null }
                        ?: return run {
                            hostCopyWorking.value = false
                            hostCopyLine.value = null
                            pendingLaunch.value = false
                            val lastPlan = optimizationState.value.lastPlan
                            optimizationState.value = NovaGameDetailOptimizationState(
                                blocker = activity.getString(R.string.nova_device_setting_failed),
                                lastPlan = lastPlan,
                            )
                            // Unit is the run block's value, matching the function's return type.
                            Unit
                        }
                    val context = engine.context
                    // The bitrate and display mode come from the preferences stored in the
                    // engine's context at this moment, not from the chosen resolution, fps or
                    // codec holders.
                    val bitrateSnapshot = PreferenceConfiguration.readPreferences(context)
                    val rawDisplayMode = PreferenceConfiguration.formatStreamingDisplayMode(
                        bitrateSnapshot.fps,
                        bitrateSnapshot.width,
                        bitrateSnapshot.height,
                    )
                    val bitrateSnapshotKbps = bitrateSnapshot.bitrate
                    // Host limits below 1000 kbps are ignored; the cap never exceeds 500000 kbps.
                    val maximumCopyBitrateKbps = maximumCopyBitrate
                        .takeIf { it >= 1000 }
                        ?.coerceAtMost(500000)
                        ?: 300000
                    val displayMode = rawDisplayMode
                    // The device bitrate is clamped to the cap: 400000 kbps with a host maximum of
                    // 250000 sends 250000; a host value of 800 makes the cap 300000, so 400000
                    // sends 300000; a host value of 600000 caps at 500000; a device bitrate of
                    // 20000 passes unchanged.
                    val bitrateOverrideKbps = bitrateSnapshotKbps.coerceAtMost(maximumCopyBitrateKbps)
                    // Only the display mode and bitrate override come from this function's reads;
                    // the three callbacks and writeAuthority go along with the request.
                    engine.updatePolarisSettings(
                        null,
                        displayMode,
                        null,
                        null,
                        bitrateOverrideKbps,
                        0,
                        false,
                        acceptCopyResult,
                        rememberCopyProfile,
                        fallbackCopyProfile,
                        writeAuthority,
                    )
                    // true records that updatePolarisSettings was called; its result is not read
                    // here.
                    true
                }
            }
        }
    } else {
        false
    }
    // Failure reset: the work flag, status line and pending launch are cleared, and the blocker
    // replaces the optimization state while lastPlan is carried over so the previous plan stays
    // visible.
    if (!saved) {
        hostCopyWorking.value = false
        hostCopyLine.value = null
        pendingLaunch.value = false
        val lastPlan = optimizationState.value.lastPlan
        optimizationState.value = NovaGameDetailOptimizationState(
            blocker = activity.getString(R.string.nova_device_setting_failed),
            lastPlan = lastPlan,
        )
    }
}

/**
 * The host copy's recovery as NovaGameDetailActivityExternalSyntheticLambda97 launches it: runs
 * [hostCopyRecoveryWork] with the holders it is built with, in that function's order.
 */
@Suppress("UNCHECKED_CAST")
class `NovaGameDetailActivity$setUpDetail$hostCopyRecovery$2$1`(
    private val activity: NovaGameDetailActivity, private val fence: NovaLaunchPreflightRequestFence, private val generation: Long,
    private val authority: NovaClientSettingsWriteAuthority, private val hostUuid: String, private val client: PolarisApiClient,
    private val hostCopyWorking: MutableState<Any?>, private val hostCopyLine: MutableState<Any?>, private val pendingLaunch: MutableState<Any?>,
    private val optimizationState: MutableState<Any?>, private val capabilities: MutableState<Any?>, private val rowGameId: String,
    private val currentGame: MutableState<Any?>, private val profilePreference: MutableState<Any?>, private val recoveryWriteAuthority: Ref.ObjectRef<Any?>,
    private val preflightJob: Ref.ObjectRef<Any?>, private val preflightGeneration: Ref.LongRef, private val uiState: MutableState<Any?>,
    private val resolution: MutableState<Any?>, private val fps: MutableState<Any?>, private val codec: MutableState<Any?>,
    private val launchChoice: Ref.ObjectRef<Any?>, private val backend: MutableState<Any?>, private val deviceName: String?,
    private val sdrConsent: Ref.ObjectRef<Any?>, private val flushSettled: Ref.ObjectRef<Any?>, private val retryPreflight: Ref.ObjectRef<Any?>,
    private val devicePyroWave: MutableState<Any?>, private val devicePyroWaveReason: MutableState<Any?>,
    private val environmentChanging: MutableState<Any?>, private val environmentError: MutableState<Any?>,
    private val environmentSnapshot: MutableState<Any?>, private val mangoHudEnabled: MutableState<Any?>,
    completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    // Each stored holder is passed in hostCopyRecoveryWork's parameter order and cast to that
    // parameter's type.
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = hostCopyRecoveryWork(activity, fence, generation, authority, hostUuid,
        client, hostCopyWorking as MutableState<Boolean>, hostCopyLine as MutableState<String?>, pendingLaunch as MutableState<Boolean>,
        optimizationState as MutableState<NovaGameDetailOptimizationState>, capabilities as MutableState<PolarisCapabilities?>, rowGameId,
        currentGame as MutableState<NativeNovaLibraryGame?>, profilePreference as MutableState<NovaGameDetailProfilePreference?>,
        recoveryWriteAuthority as Ref.ObjectRef<NovaGameDetailHostCopyWriteAuthority?>, preflightJob as Ref.ObjectRef<Job?>, preflightGeneration,
        uiState as MutableState<NovaGameDetailUiState>, resolution as MutableState<StreamResolutionPreset?>, fps as MutableState<StreamFpsPreset>,
        codec as MutableState<StreamCodecPreference>, launchChoice as Ref.ObjectRef<NovaGameDetailLaunchChoice?>,
        backend as MutableState<StreamEncoderBackend>, deviceName, sdrConsent as Ref.ObjectRef<NovaLaunchSdrConsentWaitUnsafe?>,
        flushSettled as Ref.ObjectRef<CompletableDeferred<Unit>?>, retryPreflight as Ref.ObjectRef<CompletableDeferred<Unit>?>,
        devicePyroWave as MutableState<NovaDevicePyroWaveState?>, devicePyroWaveReason as MutableState<NovaDevicePyroWaveReason?>,
        environmentChanging as MutableState<Boolean>, environmentError as MutableState<String?>,
        environmentSnapshot as MutableState<AndroidNovaEnvironmentSnapshot?>, mangoHudEnabled as MutableState<Boolean>)
}
