/*
 * Wraps one call to the activity's detail-optimization loader as a suspend () -> Unit, so a
 * coroutine can start it later with no arguments. The constructor captures every Compose state
 * holder and Kotlin Ref box the loader needs. These are shared mutable containers, so whatever the
 * loader writes into them is seen by every other holder of the same objects. Each invoke reads the
 * current profile, and in mode 0 also the virtual-display flag, then forwards everything in one
 * fixed order.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.shared.polaris.model.PolarisGame
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

// Reloads the optimization state for the chosen profile. Mode 0 passes the current
// virtual-display choice along; every other mode leaves it at its default.
class PickHostDefaultLambda(
    val profilePreference: MutableState<String>,
    val recoveryWriteAuthority: Ref.ObjectRef<OptimizationRecoveryEpochAuthority?>,
    val preflightJob: Ref.ObjectRef<Job?>,
    val preflightRequestFence: NovaLaunchPreflightRequestFence,
    val preflightGeneration: Ref.LongRef,
    val activity: NovaGameDetailActivity,
    val uiState: MutableState<NovaGameDetailUiState>,
    val hostCopyWorking: MutableState<Boolean>,
    val hostCopyLine: MutableState<String?>,
    val currentGame: MutableState<PolarisGame?>,
    val optimizationState: MutableState<OptimizationDisplayState>,
    val chosenResolution: MutableState<Pair<Int, Int>>,
    val chosenFps: MutableState<Int>,
    val chosenCodec: MutableState<String>,
    val preflightedLaunchChoice: Ref.ObjectRef<NovaPlayChoice?>,
    val apiClient: PolarisApiClient,
    val chosenEncoderBackend: MutableState<String>,
    val deviceName: String,
    val detailHostUuid: String,
    val hostCaptureCapabilities: MutableState<HostCapabilities?>,
    val pendingLaunch: MutableState<PendingLaunch?>,
    val sdrConsentGeneration: Ref.ObjectRef<String?>,
    val flushSettled: Ref.ObjectRef<Boolean>,
    val retryPreflight: Ref.ObjectRef<(((Boolean) -> Unit)) -> Unit>,
    val devicePyroWave: MutableState<Boolean?>,
    val devicePyroWaveReason: MutableState<String?>,
    val environmentChanging: MutableState<Boolean>,
    val environmentError: MutableState<String?>,
    val environmentSnapshot: MutableState<EnvironmentInspection?>,
    val mangoHudEnabled: MutableState<Boolean>,
    val mode: Int,
) : suspend () -> Unit {
    // Can run any number of times, and each run re-reads the state values, so it reflects the
    // selections current at that moment rather than those current at construction.
    override suspend fun invoke() {
        // mode is fixed at construction. Only 0 selects the first branch, and any other value,
        // such as 1 or -1, falls to else.
        when (mode) {
            0 -> {
                // The profile is read into a local before the call. If the loader changes
                // profilePreference.value, this argument still carries the value seen on entry,
                // while profilePreference itself is also passed for later reads.
                val profile = profilePreference.value
                // The flag is read from whatever object uiState holds right now. A later
                // replacement of uiState.value does not change the Boolean already passed.
                val usesVirtualDisplay = uiState.value.playUsesVirtualDisplay
                // The argument order must match the loader's parameter list exactly. Some
                // neighbours share a type, such as profilePreference and chosenCodec, both
                // MutableState<String>, so swapping them would still compile.
                activity.setUpDetailLoadOptimization(
                    recoveryWriteAuthority,
                    preflightJob,
                    preflightRequestFence,
                    preflightGeneration,
                    uiState,
                    hostCopyWorking,
                    hostCopyLine,
                    currentGame,
                    optimizationState,
                    chosenResolution,
                    chosenFps,
                    profilePreference,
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
                    profile,
                    usesVirtualDisplay
                )
            }
            else -> {
                // This is the same entry snapshot of the profile as in mode 0, taken fresh on
                // every invoke.
                val profile = profilePreference.value
                // This call uses the same argument list as mode 0, minus the trailing
                // virtual-display flag. Any change to one call's arguments needs mirroring in the
                // other.
                activity.setUpDetailLoadOptimization(
                    recoveryWriteAuthority,
                    preflightJob,
                    preflightRequestFence,
                    preflightGeneration,
                    uiState,
                    hostCopyWorking,
                    hostCopyLine,
                    currentGame,
                    optimizationState,
                    chosenResolution,
                    chosenFps,
                    profilePreference,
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
                    profile
                )
            }
        }
    }
}
