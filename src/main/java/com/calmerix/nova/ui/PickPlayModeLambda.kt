package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.shared.polaris.model.PolarisGame
import kotlin.jvm.internal.Ref

/**
 * The Ref fields are shared boxes, so anything loadOptimization stores in them is seen by every
 * holder of the same Ref. The MutableState fields work the same way.
 */
private class PickPlayModeLambda(
    private val mode: String, private val recoveryWriteAuthority: Ref.ObjectRef<NovaRecoveryWriteAuthority?>, private val preflightJob: Ref.ObjectRef<kotlinx.coroutines.Job?>, private val preflightRequestFence: NovaLaunchPreflightRequestFence, private val preflightGeneration: Ref.LongRef, private val activity: NovaGameDetailActivity, private val uiState: MutableState<NovaGameDetailViewModel.UiState>, private val hostCopyWorking: MutableState<Boolean>, private val hostCopyLine: MutableState<String?>, private val currentGame: MutableState<PolarisGame?>, private val optimizationState: MutableState<OptimizationState>, private val chosenResolution: MutableState<Resolution?>, private val chosenFps: MutableState<Int?>, private val profilePreference: MutableState<String>, private val chosenCodec: MutableState<CodecPreference>, private val preflightedLaunchChoice: Ref.ObjectRef<PreflightedLaunchChoice?>, private val apiClient: PolarisApiClient?, private val chosenEncoderBackend: MutableState<String>, private val deviceName: String?, private val detailHostUuid: String?, private val hostCaptureCapabilities: MutableState<HostCaptureCapabilities?>, private val pendingLaunch: MutableState<PendingLaunch?>, private val sdrConsentGeneration: Ref.ObjectRef<Int?>, private val flushSettled: Ref.ObjectRef<Boolean?>, private val retryPreflight: Ref.ObjectRef<(() -> Unit)?>, private val devicePyroWave: MutableState<Int>, private val devicePyroWaveReason: MutableState<String>, private val environmentChanging: MutableState<Boolean>, private val environmentError: MutableState<String?>, private val environmentSnapshot: MutableState<EnvironmentSnapshot?>, private val mangoHudEnabled: MutableState<Boolean>, private val useDefaults: Boolean = false,
) {
    // Each call runs loadOptimization exactly once, either with the play mode name or with the
    // profile and display flag.
    suspend operator fun invoke() {
        if (useDefaults) {
            // Only the play mode is given; loadOptimization fills in the rest from its defaults.
            NovaGameDetailActivity.loadOptimization(recoveryWriteAuthority = recoveryWriteAuthority, preflightJob = preflightJob, preflightRequestFence = preflightRequestFence, preflightGeneration = preflightGeneration, activity = activity, profilePreference = profilePreference, uiState = uiState, hostCopyWorking = hostCopyWorking, hostCopyLine = hostCopyLine, currentGame = currentGame, optimizationState = optimizationState, chosenResolution = chosenResolution, chosenFps = chosenFps, chosenCodec = chosenCodec, preflightedLaunchChoice = preflightedLaunchChoice, apiClient = apiClient, chosenEncoderBackend = chosenEncoderBackend, deviceName = deviceName, detailHostUuid = detailHostUuid, hostCaptureCapabilities = hostCaptureCapabilities, pendingLaunch = pendingLaunch, sdrConsentGeneration = sdrConsentGeneration, flushSettled = flushSettled, retryPreflight = retryPreflight, devicePyroWave = devicePyroWave, devicePyroWaveReason = devicePyroWaveReason, environmentChanging = environmentChanging, environmentError = environmentError, environmentSnapshot = environmentSnapshot, mangoHudEnabled = mangoHudEnabled, playModeName = mode)
            // Without this return, a defaults request would also run the profile-based load below,
            // calling loadOptimization twice.
            return
        }
        // Read once before the suspending call, so a later change to profilePreference does not
        // change the profileName passed here.
        val profile = profilePreference.value
        // The mode is normalized before the comparison, so any spelling that normalizes to
        // "host_virtual_display" sets the flag. Every other mode gives false.
        val useHostVirtualDisplay = PolarisGame.normalizeLaunchMode(mode) == "host_virtual_display"
        // On this path the mode string itself is not passed. Only the virtual-display flag derived
        // from it and the current profile reach loadOptimization.
        NovaGameDetailActivity.loadOptimization(recoveryWriteAuthority = recoveryWriteAuthority, preflightJob = preflightJob, preflightRequestFence = preflightRequestFence, preflightGeneration = preflightGeneration, activity = activity, uiState = uiState, hostCopyWorking = hostCopyWorking, hostCopyLine = hostCopyLine, currentGame = currentGame, optimizationState = optimizationState, chosenResolution = chosenResolution, chosenFps = chosenFps, profilePreference = profilePreference, chosenCodec = chosenCodec, preflightedLaunchChoice = preflightedLaunchChoice, apiClient = apiClient, chosenEncoderBackend = chosenEncoderBackend, deviceName = deviceName, detailHostUuid = detailHostUuid, hostCaptureCapabilities = hostCaptureCapabilities, pendingLaunch = pendingLaunch, sdrConsentGeneration = sdrConsentGeneration, flushSettled = flushSettled, retryPreflight = retryPreflight, devicePyroWave = devicePyroWave, devicePyroWaveReason = devicePyroWaveReason, environmentChanging = environmentChanging, environmentError = environmentError, environmentSnapshot = environmentSnapshot, mangoHudEnabled = mangoHudEnabled, profileName = profile, hostVirtualDisplay = useHostVirtualDisplay)
    }
}
