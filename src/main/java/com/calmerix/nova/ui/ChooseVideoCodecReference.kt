/*
 * Handles a video codec pick on the game detail screen as a function object, so its many state
 * holders and references are captured once. A valid, changed choice is written to private shared
 * preferences under a key from NovaSkyQuiet.key and set as the chosen codec. setUpDetailSettleThen
 * is then given a block that calls setUpDetailPickHostDefault with the same states. A pick is only
 * acted on when the screen shows no space game and the host UUID is not blank.
 */
package com.calmerix.nova.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.shared.polaris.model.PolarisGame

import kotlin.jvm.internal.Ref

/**
 * Applies a codec choice: stores it as the host-scoped override for the current
 * game, then settles pending work and picks the host default again.
 */
private class ChooseVideoCodecReference(
    private val chosenCodecState: MutableState<String?>,
    private val currentGameState: MutableState<PolarisGame>,
    private val profilePreferenceState: MutableState<NovaStreamProfilePreference?>,
    private val uiState: MutableState<GameDetailUiState>,
    private val hostCopyWorkingState: MutableState<String?>,
    private val hostCopyLineState: MutableState<String?>,
    private val optimizationState: MutableState<NovaGamePrepOptimizationResult?>,
    private val chosenResolutionState: MutableState<String?>,
    private val chosenFpsState: MutableState<String?>,
    private val chosenEncoderBackendState: MutableState<String?>,
    private val hostCaptureCapabilitiesState: MutableState<NovaHostCaptureCapabilities?>,
    private val pendingLaunchState: MutableState<NovaPendingGameLaunch?>,
    private val devicePyroWaveState: MutableState<Boolean>,
    private val devicePyroWaveReasonState: MutableState<String?>,
    private val environmentChangingState: MutableState<Boolean>,
    private val environmentErrorState: MutableState<String?>,
    private val environmentSnapshotState: MutableState<com.calmerix.nova.api.PolarisSpaces?>,
    private val mangoHudEnabledState: MutableState<Boolean>,
    private val apiClient: PolarisApiClient,
    private val activity: NovaGameDetailActivity,
    private val preflightRequestFence: NovaLaunchPreflightRequestFence,
    private val deviceName: String,
    private val detailHostUuid: String,
    private val preflightGeneration: Ref.LongRef,
    private val recoveryWriteAuthority: Ref.ObjectRef<kotlinx.coroutines.CompletableJob?>,
    private val preflightJob: Ref.ObjectRef<kotlinx.coroutines.Job?>,
    private val preflightedLaunchChoice: Ref.ObjectRef<String?>,
    private val sdrConsentGeneration: Ref.ObjectRef<Any?>,
    private val flushSettled: Ref.ObjectRef<Any?>,
    private val retryPreflight: Ref.ObjectRef<Any?>,
    private val settleJob: Ref.ObjectRef<kotlinx.coroutines.Job?>,
    private val pendingSettledWork: Ref.ObjectRef<(suspend () -> Unit)?>,
) : (String?) -> Unit {

    // Accepted values are the four codec names plus forcepyrowave, and null meaning no codec. For
    // example, with the current choice auto, forceh265 goes ahead, null goes ahead and clears the
    // stored override, and h264 is ignored because validValue is null while value is not.
    override fun invoke(value: String?) {
        val allowedCodecs = setOf("auto", "neverh265", "forceh265", "forceav1")
        val validValue = value?.takeIf { it in allowedCodecs || it == "forcepyrowave" }
        // Picking the current choice again does nothing, so no preference write or settle runs.
        if ((value == null || validValue != null) && value != chosenCodecState.value) {
            val spaceGame = activity.spaceGame
            val hostUuid = activity.serverUuid
            // For a space game, or a missing or blank host UUID, the pick is dropped entirely and
            // chosenCodecState stays unchanged.
            if (spaceGame == null && !hostUuid.isNullOrBlank()) {
                // The key is built from the game's appId, the host UUID and the game id; when it
                // comes back null nothing is stored, but the state update and settle below still
                // run.
                val key = NovaSkyQuiet.key(
                    currentGameState.value.appId,
                    activity.serverUuid,
                    currentGameState.value.id,
                )
                if (key != null) {
                    val allowedHostCodecs = setOf("auto", "neverh265", "forceh265", "forceav1")
                    // A null codec clears the host-scoped override.
                    val storedCodec = when {
                        // Only a value already accepted above reaches this point, so storedCodec
                        // is null exactly when value is null.
                        value != null && (value in allowedHostCodecs || value == "forcepyrowave") -> value
                        else -> null
                    }
                    if (value == null || storedCodec != null) {
                        // The editor is written with apply, which commits asynchronously, so the
                        // state update below does not wait for the disk write.
                        activity.getSharedPreferences("nova_prefs", Context.MODE_PRIVATE).edit().apply {
                            if (storedCodec == null) {
                                // Removing the key rather than storing null makes a later
                                // getString of this key return its default.
                                remove(key)
                            } else {
                                putString(key, storedCodec)
                            }
                        }.apply()
                    }
                }
                // The state is set before the settle call, so both calls below receive a holder
                // that already carries the new codec.
                chosenCodecState.value = value
                setUpDetailSettleThen(
                    recoveryWriteAuthority,
                    preflightRequestFence,
                    preflightJob,
                    settleJob,
                    pendingSettledWork,
                    activity,
                    hostCopyWorkingState,
                    hostCopyLineState,
                    optimizationState,
                    chosenResolutionState,
                    chosenFpsState,
                    profilePreferenceState,
                    chosenCodecState,
                ) {
                    // The host-default pick is handed over as a block; this class never calls it
                    // directly, so when it runs is up to setUpDetailSettleThen.
                    setUpDetailPickHostDefault(
                        profilePreferenceState,
                        recoveryWriteAuthority,
                        preflightJob,
                        preflightRequestFence,
                        preflightGeneration,
                        activity,
                        uiState,
                        hostCopyWorkingState,
                        hostCopyLineState,
                        currentGameState,
                        optimizationState,
                        chosenResolutionState,
                        chosenFpsState,
                        chosenCodecState,
                        preflightedLaunchChoice,
                        apiClient,
                        chosenEncoderBackendState,
                        deviceName,
                        detailHostUuid,
                        hostCaptureCapabilitiesState,
                        pendingLaunchState,
                        sdrConsentGeneration,
                        flushSettled,
                        retryPreflight,
                        devicePyroWaveState,
                        devicePyroWaveReasonState,
                        environmentChangingState,
                        environmentErrorState,
                        environmentSnapshotState,
                        mangoHudEnabledState,
                    )
                }
            }
        }
    }
}
