package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.shared.polaris.model.PolarisGame

/** The game the detail screen shows, under the name the host-copy recovery gives it. */
typealias NativeNovaLibraryGame = PolarisGame

/**
 * Whether a host-copy recovery of [rowGeneration] still counts: the fence still owns that
 * generation, the screen still talks to host [detailHostUuid] through [apiClient], and it still
 * shows the game [rowGameId].
 */
internal fun setUpDetailHostCopyRecoveryCurrent(
    rowGeneration: Long,
    currentGame: MutableState<NativeNovaLibraryGame?>,
    apiClient: PolarisApiClient,
    activity: NovaGameDetailActivity,
    preflightRequestFence: NovaLaunchPreflightRequestFence,
    rowGameId: String,
    detailHostUuid: String,
): Boolean = preflightRequestFence.owns(rowGeneration) && activity.detailHostIsCurrent(detailHostUuid, apiClient) &&
    currentGame.value?.id == rowGameId

/** The preflight's holders under the names the host-copy recovery gives them. */
typealias NovaGameDetailProfilePreference = String
typealias NovaGameDetailHostCopyWriteAuthority = NovaClientSettingsWriteAuthority
typealias StreamResolutionPreset = String
typealias StreamFpsPreset = Int
typealias StreamCodecPreference = String
typealias StreamEncoderBackend = String
typealias NovaLaunchSdrConsentWaitUnsafe = kotlinx.coroutines.Job
typealias NovaDevicePyroWaveState = Boolean
typealias NovaDevicePyroWaveReason = String
typealias AndroidNovaEnvironmentSnapshot = com.calmerix.nova.api.PolarisSpaces

/** Whether the detail still talks to host [requestedUuid] through [requestedApiClient]. */
fun setUpDetailHostIsCurrent(activity: NovaGameDetailActivity, requestedUuid: String, requestedApiClient: PolarisApiClient): Boolean =
    activity.detailHostIsCurrent(requestedUuid, requestedApiClient)

/**
 * What follows the host's taking of the device's settings: the copy's working line goes and the launch is checked
 * again with the same holders, so a launch waiting for the copy goes on.
 */
internal fun rememberHostCopyProfileCallback(hostCopyWorking: MutableState<Boolean>, hostCopyLine: MutableState<String?>,
    profilePreference: MutableState<String?>, vararg holders: Any?): (Any?) -> Unit = {
    hostCopyWorking.value = false
    hostCopyLine.value = null
    holders.firstNotNullOf { it as? NovaGameDetailActivity }.reloadOptimization(profilePreference.value)
}

/** What follows a host copy the host did not take: the working line goes, a waiting launch stops and the screen says why. */
internal fun hostCopyFallbackCallback(activity: NovaGameDetailActivity, hostCopyWorking: MutableState<Boolean>, hostCopyLine: MutableState<String?>,
    pendingLaunch: MutableState<Boolean>, optimizationState: MutableState<NovaGameDetailOptimizationState>): (Any?) -> Unit = {
    hostCopyWorking.value = false
    hostCopyLine.value = null
    pendingLaunch.value = false
    optimizationState.value = NovaGameDetailOptimizationState(blocker = activity.getString(com.calmerix.nova.pre.R.string.nova_device_setting_failed),
        lastPlan = optimizationState.value.lastPlan)
}
