package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope
import com.calmerix.nova.preferences.NovaSettingsViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

/** The host's Spaces as the detail screen last read them; the preflight and launch name the same holder so. */
typealias PolarisHostMediaSnapshot = com.calmerix.nova.api.PolarisSpaces

/** Waits until the stream setting writes queued so far have been saved. */
suspend fun NovaSettingsViewModel.awaitStreamWrites() {
    stateMutex.withLock { streamCompletions.values.toList() }.forEach { it.await() }
}

// The detail's state holders under the names the codec choice and its settle step give them.
typealias NovaGamePrepOptimizationResult = NovaGameDetailOptimizationState
typealias NovaStreamProfilePreference = String
typealias GameDetailUiState = NovaGameDetailUiState
typealias NovaHostCaptureCapabilities = com.calmerix.nova.api.PolarisCapabilities
typealias NovaPendingGameLaunch = Boolean
// ... and the names the host-default pick (PickHostDefaultLambda) gives them.
typealias OptimizationRecoveryEpochAuthority = NovaClientSettingsWriteAuthority
typealias OptimizationDisplayState = NovaGameDetailOptimizationState
typealias NovaPlayChoice = com.calmerix.nova.network.NetworkLaunchProfileChoice
typealias HostCapabilities = com.calmerix.nova.api.PolarisCapabilities
typealias PendingLaunch = Boolean
typealias EnvironmentInspection = com.calmerix.nova.api.PolarisSpaces

/**
 * Runs [work] once the detail's pending writes are saved (a host copy recovery's, the stream settings', the
 * Steam launch mode's); a later call replaces work still waiting.
 */
@Suppress("UNUSED_PARAMETER")
fun setUpDetailSettleThen(recoveryWriteAuthority: Ref.ObjectRef<*>, fence: NovaLaunchPreflightRequestFence, preflightJob: Ref.ObjectRef<*>,
    settleJob: Ref.ObjectRef<*>, pendingSettledWork: Ref.ObjectRef<*>, activity: NovaGameDetailActivity,
    hostCopyWorking: MutableState<*>, hostCopyLine: MutableState<*>, optimization: MutableState<*>, resolution: MutableState<*>,
    fps: MutableState<*>, profilePreference: MutableState<*>, codec: MutableState<*>, work: suspend () -> Unit) {
    @Suppress("UNCHECKED_CAST") val settleJob = settleJob as Ref.ObjectRef<Job?>
    @Suppress("UNCHECKED_CAST") val pendingSettledWork = pendingSettledWork as Ref.ObjectRef<(suspend () -> Unit)?>
    pendingSettledWork.element = work
    settleJob.element?.cancel()
    settleJob.element = activity.lifecycleScope.launch {
        (recoveryWriteAuthority.element as? Job)?.join()
        activity.deviceSettings.awaitStreamWrites()
        activity.steamLaunchModeWrite?.join()
        pendingSettledWork.element?.also { pendingSettledWork.element = null }?.invoke()
    }
}

/** After a Play Setup choice: the launch is checked against the host again with its default preference (the activity is `slots[5]`). */
fun setUpDetailPickHostDefault(vararg slots: Any?) = (slots[5] as NovaGameDetailActivity).reloadOptimization(null)

/** The game and the preflight's play-setup states as the compiled preflight names them. */
typealias JsNovaGame = com.calmerix.nova.shared.polaris.model.PolarisGame
typealias NovaGameOptimizationState = NovaGameDetailOptimizationState
