/*
 * Turns the user's answer in the Steam launch dialog into a confirmed launch by passing every
 * shared detail-screen holder unchanged to one launch call. Only two flags differ between the
 * choices. MIRROR_DESKTOP keeps the existing session without relaunching apps,
 * CLOSE_STEAM_THEN_PRIVATE relaunches apps and does not keep it, and PRIVATE_STREAM does neither.
 * The dialog, choice and busy states are passed in, so the launch call can update them in the same
 * state the dialog reads.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import com.calmerix.nova.api.PolarisApiClient
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref

/**
 * The fence is held through a Ref rather than directly, so the launch call sees whichever fence
 * the Ref holds when it runs, and it can also replace it.
 */
class NovaLaunchChoiceHandler(
    private val activity: NovaGameDetailActivity,
    private val jobRef: Ref.ObjectRef<Job?>,
    private val pendingRef: Ref.ObjectRef<PendingLaunchContext?>,
    private val fenceRef: Ref.ObjectRef<NovaLaunchPreflightRequestFence?>,
    private val counterRef: Ref.LongRef,
    private val launchModeState: MutableState<Any?>,
    private val gameState: MutableState<Any?>,
    private val hostId: String,
    private val client: PolarisApiClient,
    private val detailState: MutableState<Any?>,
    private val optimizationState: MutableState<Any?>,
    private val hostState: MutableState<Any?>,
    private val profileState: MutableState<Any?>,
    private val resolutionState: MutableState<Any?>,
    private val errorState: MutableState<Any?>,
    private val statusState: MutableState<Any?>,
    private val busyState: MutableState<Any?>,
    private val dialogState: MutableState<Any?>,
    private val choiceState: MutableState<Any?>,
    private val finishState: MutableState<Any?>,
) : (NovaSteamLaunchChoice) -> Unit {
    /**
     * Every branch makes the same call with the same named arguments, so the pair of relaunchApps
     * and keepExisting values is the whole difference between the choices.
     */
    override operator fun invoke(choice: NovaSteamLaunchChoice) {
        when (choice) {
            // Mirroring keeps the desktop's Steam running.
            NovaSteamLaunchChoice.MIRROR_DESKTOP -> setUpDetailLaunchConfirmed(activity = activity, jobRef = jobRef, pendingRef = pendingRef, fenceRef = fenceRef, counterRef = counterRef, launchModeState = launchModeState, gameState = gameState, hostId = hostId, client = client, detailState = detailState, optimizationState = optimizationState, hostState = hostState, profileState = profileState, resolutionState = resolutionState, errorState = errorState, statusState = statusState, busyState = busyState, dialogState = dialogState, choiceState = choiceState, finishState = finishState, relaunchApps = false, keepExisting = true)
            // Closing Steam relaunches it in the private stream.
            NovaSteamLaunchChoice.CLOSE_STEAM_THEN_PRIVATE -> setUpDetailLaunchConfirmed(activity = activity, jobRef = jobRef, pendingRef = pendingRef, fenceRef = fenceRef, counterRef = counterRef, launchModeState = launchModeState, gameState = gameState, hostId = hostId, client = client, detailState = detailState, optimizationState = optimizationState, hostState = hostState, profileState = profileState, resolutionState = resolutionState, errorState = errorState, statusState = statusState, busyState = busyState, dialogState = dialogState, choiceState = choiceState, finishState = finishState, relaunchApps = true, keepExisting = false)
            // Both flags are false here, so no apps are relaunched and nothing existing is kept,
            // unlike closing Steam, which also relaunches.
            NovaSteamLaunchChoice.PRIVATE_STREAM -> setUpDetailLaunchConfirmed(activity = activity, jobRef = jobRef, pendingRef = pendingRef, fenceRef = fenceRef, counterRef = counterRef, launchModeState = launchModeState, gameState = gameState, hostId = hostId, client = client, detailState = detailState, optimizationState = optimizationState, hostState = hostState, profileState = profileState, resolutionState = resolutionState, errorState = errorState, statusState = statusState, busyState = busyState, dialogState = dialogState, choiceState = choiceState, finishState = finishState, relaunchApps = false, keepExisting = false)
        }
    }
}
