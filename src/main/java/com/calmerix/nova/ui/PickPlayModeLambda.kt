/*
 * Turns a play-mode pick on the game detail screen into a fresh optimization preflight.
 * PickPlayModeLambda holds the screen's Compose state holders and shared Ref boxes. Invoking it
 * forwards them to a private loadOptimization extension on the activity's companion, which takes
 * the next fence generation and passes the holders positionally to the activity's own
 * loadOptimization. The two paths differ only in how the virtual-display flag and profile arrive:
 * the defaults path lets the extension read both from profilePreference and uiState, while the
 * other path reads the profile now and derives the flag from the picked mode.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisCapabilities
import com.calmerix.nova.shared.polaris.model.PolarisGame
import kotlin.jvm.internal.Ref

/**
 * Captures every holder by reference, so writes made during the preflight land in the same
 * MutableState and Ref objects the screen reads. The Ref.ObjectRef and Ref.LongRef boxes let plain
 * values such as the preflight job and generation be shared the same way. useDefaults picks the
 * path taken in invoke.
 */
internal class PickPlayModeLambda(
    private val mode: String, private val recoveryWriteAuthority: Ref.ObjectRef<OptimizationRecoveryEpochAuthority?>, private val preflightJob: Ref.ObjectRef<kotlinx.coroutines.Job?>, private val preflightRequestFence: NovaLaunchPreflightRequestFence, private val preflightGeneration: Ref.LongRef, private val activity: NovaGameDetailActivity, private val uiState: MutableState<NovaGameDetailUiState>, private val hostCopyWorking: MutableState<Boolean>, private val hostCopyLine: MutableState<String?>, private val currentGame: MutableState<PolarisGame?>, private val optimizationState: MutableState<NovaGameDetailOptimizationState>, private val chosenResolution: MutableState<String>, private val chosenFps: MutableState<Int>, private val profilePreference: MutableState<String?>, private val chosenCodec: MutableState<String>, private val preflightedLaunchChoice: Ref.ObjectRef<Any?>, private val apiClient: PolarisApiClient?, private val chosenEncoderBackend: MutableState<String>, private val deviceName: String?, private val detailHostUuid: String?, private val hostCaptureCapabilities: MutableState<PolarisCapabilities?>, private val pendingLaunch: MutableState<Boolean>, private val sdrConsentGeneration: Ref.ObjectRef<kotlinx.coroutines.Job?>, private val flushSettled: Ref.ObjectRef<(() -> Unit)?>, private val retryPreflight: Ref.ObjectRef<(() -> Unit)?>, private val devicePyroWave: MutableState<Boolean?>, private val devicePyroWaveReason: MutableState<String?>, private val environmentChanging: MutableState<Boolean>, private val environmentError: MutableState<String?>, private val environmentSnapshot: MutableState<PolarisHostMediaSnapshot?>, private val mangoHudEnabled: MutableState<Boolean>, private val useDefaults: Boolean = false,
) {
    // Suspends for as long as the forwarded loadOptimization does, and exactly one forwarding call
    // runs per invocation.
    suspend operator fun invoke() {
        if (useDefaults) {
            // Only the play mode is given; loadOptimization fills in the rest from its defaults.
            NovaGameDetailActivity.loadOptimization(recoveryWriteAuthority = recoveryWriteAuthority, preflightJob = preflightJob, preflightRequestFence = preflightRequestFence, preflightGeneration = preflightGeneration, activity = activity, profilePreference = profilePreference, uiState = uiState, hostCopyWorking = hostCopyWorking, hostCopyLine = hostCopyLine, currentGame = currentGame, optimizationState = optimizationState, chosenResolution = chosenResolution, chosenFps = chosenFps, chosenCodec = chosenCodec, preflightedLaunchChoice = preflightedLaunchChoice, apiClient = apiClient, chosenEncoderBackend = chosenEncoderBackend, deviceName = deviceName, detailHostUuid = detailHostUuid, hostCaptureCapabilities = hostCaptureCapabilities, pendingLaunch = pendingLaunch, sdrConsentGeneration = sdrConsentGeneration, flushSettled = flushSettled, retryPreflight = retryPreflight, devicePyroWave = devicePyroWave, devicePyroWaveReason = devicePyroWaveReason, environmentChanging = environmentChanging, environmentError = environmentError, environmentSnapshot = environmentSnapshot, mangoHudEnabled = mangoHudEnabled, playModeName = mode)
            // Returning here keeps the second call below from running, which would advance the
            // fence generation a second time for a single pick.
            return
        }
        // Read once at invocation, so a later change to profilePreference does not alter this
        // request's profile.
        val profile = profilePreference.value
        // For example, a mode that normalizes to host_virtual_display yields true, and any other
        // normalized value yields false. The comparison happens only after normalizeLaunchMode, so
        // the check follows whatever spellings that function maps to this value.
        val useHostVirtualDisplay = PolarisGame.normalizeLaunchMode(mode) == "host_virtual_display"
        // Unlike the defaults path, profileName and hostVirtualDisplay are both passed explicitly,
        // so uiState.value.playUsesVirtualDisplay is not consulted here.
        NovaGameDetailActivity.loadOptimization(recoveryWriteAuthority = recoveryWriteAuthority, preflightJob = preflightJob, preflightRequestFence = preflightRequestFence, preflightGeneration = preflightGeneration, activity = activity, uiState = uiState, hostCopyWorking = hostCopyWorking, hostCopyLine = hostCopyLine, currentGame = currentGame, optimizationState = optimizationState, chosenResolution = chosenResolution, chosenFps = chosenFps, profilePreference = profilePreference, chosenCodec = chosenCodec, preflightedLaunchChoice = preflightedLaunchChoice, apiClient = apiClient, chosenEncoderBackend = chosenEncoderBackend, deviceName = deviceName, detailHostUuid = detailHostUuid, hostCaptureCapabilities = hostCaptureCapabilities, pendingLaunch = pendingLaunch, sdrConsentGeneration = sdrConsentGeneration, flushSettled = flushSettled, retryPreflight = retryPreflight, devicePyroWave = devicePyroWave, devicePyroWaveReason = devicePyroWaveReason, environmentChanging = environmentChanging, environmentError = environmentError, environmentSnapshot = environmentSnapshot, mangoHudEnabled = mangoHudEnabled, profileName = profile, hostVirtualDisplay = useHostVirtualDisplay)
    }
}

/**
 * The screen's loadOptimization as the picker calls it, by name: a new preflight generation takes the fence and
 * runs [NovaGameDetailActivity.loadOptimization] with the screen's holders. Given only [playModeName] (the mode
 * the screen already shows), the profile and display flag are the screen's; else [profileName] and
 * [hostVirtualDisplay]. The recovery authority, preflight job and host-copy line are not read by the preflight.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
private suspend fun NovaGameDetailActivity.Companion.loadOptimization(recoveryWriteAuthority: Ref.ObjectRef<*>, preflightJob: Ref.ObjectRef<*>, preflightRequestFence: NovaLaunchPreflightRequestFence, preflightGeneration: Ref.LongRef, activity: NovaGameDetailActivity, uiState: MutableState<NovaGameDetailUiState>, hostCopyWorking: MutableState<Boolean>, hostCopyLine: MutableState<String?>, currentGame: MutableState<PolarisGame?>, optimizationState: MutableState<NovaGameDetailOptimizationState>, chosenResolution: MutableState<String>, chosenFps: MutableState<Int>, profilePreference: MutableState<String?>, chosenCodec: MutableState<String>, preflightedLaunchChoice: Ref.ObjectRef<Any?>, apiClient: PolarisApiClient?, chosenEncoderBackend: MutableState<String>, deviceName: String?, detailHostUuid: String?, hostCaptureCapabilities: MutableState<PolarisCapabilities?>, pendingLaunch: MutableState<Boolean>, sdrConsentGeneration: Ref.ObjectRef<kotlinx.coroutines.Job?>, flushSettled: Ref.ObjectRef<(() -> Unit)?>, retryPreflight: Ref.ObjectRef<(() -> Unit)?>, devicePyroWave: MutableState<Boolean?>, devicePyroWaveReason: MutableState<String?>, environmentChanging: MutableState<Boolean>, environmentError: MutableState<String?>, environmentSnapshot: MutableState<PolarisHostMediaSnapshot?>, mangoHudEnabled: MutableState<Boolean>, playModeName: String? = null, profileName: String? = profilePreference.value, hostVirtualDisplay: Boolean = uiState.value.playUsesVirtualDisplay) {
    // The prefix increment stores and returns the new value. A fence at 3 becomes 4, and 4 is
    // passed on, so each call's generation is above every earlier one from the same fence. This
    // fence counter is separate from preflightGeneration, which is only forwarded.
    val requestGeneration = ++preflightRequestFence.generation
    // Arguments are positional, so they must follow the member's parameter order. currentGame is
    // cast unchecked to MutableState<Any?>. A null apiClient falls back to the activity's own
    // client, and a null deviceName or detailHostUuid becomes an empty string.
    activity.loadOptimization(preflightRequestFence, requestGeneration, hostVirtualDisplay, profileName, preflightedLaunchChoice, currentGame as MutableState<Any?>,
        profilePreference, uiState, apiClient ?: activity.apiClient, chosenCodec, chosenEncoderBackend, deviceName.orEmpty(), chosenResolution, chosenFps,
        detailHostUuid.orEmpty(), hostCaptureCapabilities, optimizationState, pendingLaunch, sdrConsentGeneration, preflightGeneration, flushSettled,
        retryPreflight, devicePyroWave, devicePyroWaveReason, environmentChanging, environmentError, environmentSnapshot, mangoHudEnabled)
}
