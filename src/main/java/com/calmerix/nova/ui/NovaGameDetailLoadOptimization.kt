/*
 * Runs the launch preflight for the game detail screen. It waits for pending device and
 * launch-mode writes, syncs the launch settings and, when network rules apply, re-observes the
 * host connection. It then asks the host API for an optimization on the IO dispatcher. The request
 * fence is checked again after each suspending step, so a newer request silently replaces this
 * one. Results reach the Compose states only while this request still owns the fence and the host
 * is current. A success records the effective launch choice and starts any pending launch, while a
 * failure clears the pending launch.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import com.calmerix.nova.LimeLog
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisApiRejectedException
import com.calmerix.nova.api.PolarisCapabilities
import com.calmerix.nova.manager.PolarisProfileSync
import com.calmerix.nova.network.NetworkLaunchProfileChoice
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.NovaTierSaveResult
import com.calmerix.nova.preferences.PreferenceConfiguration
import com.calmerix.nova.profiles.ProfilesManager
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * Every outcome ends as a NovaGameDetailOptimizationState, either built from the host reply or
 * carrying an error message. A CancellationException returns early and changes no state.
 */
internal suspend fun NovaGameDetailActivity.loadOptimization(preflightRequestFence: NovaLaunchPreflightRequestFence, requestGeneration: Long, usesVirtualDisplay: Boolean, preferredCodecOverride: String?, preflightedEffectiveSettings: Ref.ObjectRef<Any?>, currentGameState: MutableState<Any?>, profilePreferenceState: MutableState<String?>, uiState: MutableState<NovaGameDetailUiState>, fallbackApiClient: PolarisApiClient, chosenCodecState: MutableState<String>, chosenBackendState: MutableState<String>, deviceName: String, chosenResolutionState: MutableState<String>, chosenFpsState: MutableState<Int>, hostUuid: String, capsState: MutableState<PolarisCapabilities?>, optimizationState: MutableState<NovaGameDetailOptimizationState>, pendingLaunchState: MutableState<Boolean>, consentGeneration: Ref.ObjectRef<Job?>, preflightGeneration: Ref.LongRef, flushAndSettled: Ref.ObjectRef<(() -> Unit)?>, retryPreflight: Ref.ObjectRef<(() -> Unit)?>, devicePyroWaveState: MutableState<Boolean?>, devicePyroWaveReasonState: MutableState<String?>, environmentChangingState: MutableState<Boolean>, environmentErrorState: MutableState<String?>, environmentSnapshotState: MutableState<PolarisHostMediaSnapshot?>, mangoHudEnabledState: MutableState<Boolean>) {
    // Both the success and error paths produce the same state type, so this flag alone tells them
    // apart. It gates recording the effective settings and the automatic launch.
    val preflightSucceeded = Ref.BooleanRef()
    // Filled by the connection probe when network rules apply, otherwise by a separate call after
    // the preflight. If the preflight fails first it can stay null, and null is then published to
    // capsState.
    val capabilitiesRef = Ref.ObjectRef<PolarisCapabilities?>()
    val launchChoiceRef = Ref.ObjectRef<Any?>()
    val optimization = try {
        deviceSettings.awaitStreamWrites()
        // Any of these three save results aborts the preflight. The IllegalStateException from
        // error() is caught below and shown as the generic preflight-unavailable message.
        if (deviceSettings.uiState.value.tierSaveResult in setOf(NovaTierSaveResult.FAILED, NovaTierSaveResult.PROFILE_FAILED, NovaTierSaveResult.SUPERSEDED)) {
            error("device settings could not be saved")
        }
        awaitLatestSteamLaunchModeWrite(currentGameState, profilePreferenceState, uiState)
        // Waiting on the writes above can outlast a newer request, so ownership is checked before
        // syncing.
        if (!preflightRequestFence.owns(requestGeneration)) {
            throw CancellationException("launch preflight superseded")
        }
        // The mode is read again after the sync. The preflight request uses whatever playMode
        // uiState holds once syncing returns.
        val currentMode = uiState.value.playMode
        if (!syncAndPublishLaunchPreflightSettings(
                preflightRequestFence,
                currentGameState,
                fallbackApiClient,
                chosenCodecState,
                chosenBackendState,
                profilePreferenceState,
                uiState,
                usesVirtualDisplay,
                currentMode,
                requestGeneration
            )
        ) {
            error("launch preflight settings unavailable")
        }
        val mode = uiState.value.playMode
        val backend = selectedEncoderBackend(currentGameState, chosenCodecState, chosenBackendState)
        val codec = effectiveCodec(chosenCodecState)
        if (networkRulesApply()) {
            val observation = withContext(Dispatchers.IO) {
                fallbackApiClient.observeHostConnection().also { capabilitiesRef.element = it.capabilities }
            }
            if (!preflightRequestFence.owns(requestGeneration)) {
                throw CancellationException("launch preflight superseded")
            }
            hostConnectionObservation = observation
            // Revalidation can change the launch profile, so ownership is checked once more
            // afterwards.
            revalidateLaunchProfile()
            if (!preflightRequestFence.owns(requestGeneration)) {
                throw CancellationException("launch profile changed")
            }
        }
        // The launch choice is snapshotted once, so the request, the preference overlay and the
        // published effective settings all use the same choice.
        launchChoiceRef.element = displayedLaunchChoice
        // What the game's setup leaves unpinned is asked at the mode of the launch's profile (else this device's settings).
        val launch = PreferenceConfiguration.readPreferences(this, ProfilesManager.getInstance()
            .getOverlayingSharedPreferences(this, (launchChoiceRef.element as NetworkLaunchProfileChoice?)?.profileUuid))
        // Blank or zero UI choices fall back to the overlaid preferences. For example, an empty
        // resolution with launch width 1920 and height 1080 is sent as "1920x1080", and an fps of
        // 0 is replaced by launch.fps.
        val opt = withContext(Dispatchers.IO) {
            fallbackApiClient.preflightOptimization(
                deviceName = deviceName,
                preference = preferredCodecOverride,
                playMode = mode,
                encoderBackend = backend,
                codec = codec,
                resolution = chosenResolutionState.value.ifBlank { "${launch.width}x${launch.height}" },
                fps = chosenFpsState.value.takeIf { it > 0 } ?: launch.fps,
                game = currentGameState.value,
                requestedCodec = chosenCodecState.value,
                launchChoice = launchChoiceRef.element,
                capabilities = capabilitiesRef.element
            )
        }
        // Capabilities are fetched separately only when the connection probe did not provide them
        capabilitiesRef.element = capabilitiesRef.element ?: withContext(Dispatchers.IO) {
            fallbackApiClient.getCapabilities()
        }
        // A reply without a trusted resolved profile counts as a failure and takes the generic
        // error path.
        if (!PolarisProfileSync.hasTrustedResolvedProfile(opt)) {
            error("trusted launch profile unavailable")
        }
        if (!preflightRequestFence.owns(requestGeneration)) {
            throw CancellationException("launch preflight superseded")
        }
        logPreflightOptimization(opt, preferredCodecOverride)
        // The flag is set only after buildOptimizationState returns, so an exception thrown while
        // building still counts as a failure.
        buildOptimizationState(opt, preferredCodecOverride).also { preflightSucceeded.element = true }
    } catch (_: CancellationException) {
        // A superseded preflight ends without touching the UI
        return
    } catch (error: PolarisApiRejectedException) {
        // A rejection from a superseded request is dropped. Otherwise the host's own error text is
        // shown to the user.
        if (!preflightRequestFence.owns(requestGeneration)) {
            return
        }
        LimeLog.logger.warning("Nova: Preflight optimization rejected: ${error.rejection.code}")
        NovaGameDetailOptimizationState(errorMessage = error.rejection.error)
    } catch (error: Exception) {
        if (!preflightRequestFence.owns(requestGeneration)) {
            return
        }
        LimeLog.logger.warning("Nova: Preflight optimization failed: ${error.message}")
        NovaGameDetailOptimizationState(errorMessage = getString(R.string.nova_game_detail_launch_preflight_unavailable))
    }
    // Error states are also discarded if a newer request took over or the detail screen now shows
    // a different host.
    if (!preflightRequestFence.owns(requestGeneration) || !detailHostIsCurrent(hostUuid, fallbackApiClient)) {
        return
    }
    // Capabilities are published even on failure, whatever the ref holds at that point.
    capsState.value = capabilitiesRef.element
    optimizationState.value = optimization
    if (preflightSucceeded.element) {
        // Only a successful preflight updates the effective settings, so a failed run leaves the
        // previous value in place.
        preflightedEffectiveSettings.element = launchChoiceRef.element
    }
    if (pendingLaunchState.value) {
        if (preflightSucceeded.element) {
            // A launch the user queued while the preflight ran proceeds now with the fresh state.
            // The final argument is passed as false.
            attemptLaunch(
                consentGeneration,
                preflightGeneration,
                flushAndSettled,
                retryPreflight,
                chosenCodecState,
                capsState,
                devicePyroWaveState,
                devicePyroWaveReasonState,
                currentGameState,
                hostUuid,
                fallbackApiClient,
                optimizationState,
                uiState,
                environmentChangingState,
                pendingLaunchState,
                environmentErrorState,
                environmentSnapshotState,
                chosenResolutionState,
                chosenFpsState,
                profilePreferenceState,
                preflightedEffectiveSettings,
                mangoHudEnabledState,
                chosenBackendState,
                false
            )
        } else {
            // A failed preflight drops the queued launch instead of launching with stale or
            // missing settings.
            pendingLaunchState.value = false
        }
    }
}
