/*
 * Two callbacks reset a game's launch choice on the detail screen and then start follow-up work
 * through shared Compose state and Ref holders. The deferred action fixes the mode to high_fps,
 * persists it, prunes a stored launch-mode override that no longer applies, rebuilds the detail UI
 * state and restarts optimization loading. The host-default action deletes the stored override and
 * clears the override and resolution state, then hands the host-default step to a settle helper.
 * Both read the game with !!, so they must run only after a game has loaded. Both write nova_prefs
 * through apply, which updates memory at once and writes to disk later.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.shared.polaris.model.PolarisGame
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref

/**
 * Every state holder arrives by reference, so invoking this changes the same MutableState and Ref
 * objects that the screen reads.
 */
class NovaGameDetailDeferredAction(
    private val activity: NovaGameDetailActivity,
    private val jobRef: Ref.ObjectRef<Job?>,
    private val pendingRef: Ref.ObjectRef<PendingLaunchContext?>,
    private val modeState: MutableState<String?>,
    private val gameState: MutableState<PolarisGame?>,
    private val detailState: MutableState<NovaGameDetailUiState>,
    private val hostRef: Ref.ObjectRef<NovaHostSummary?>,
    private val choiceRef: Ref.ObjectRef<Any?>,
    private val fence: NovaLaunchPreflightRequestFence,
    private val counterRef: Ref.LongRef,
    private val pendingState: MutableState<Any?>,
    private val hostState: MutableState<Any?>,
    private val profileState: MutableState<Any?>,
    private val resolutionState: MutableState<Any?>,
    private val errorState: MutableState<Any?>,
    private val statusState: MutableState<Any?>,
    private val lookupRef: Ref.ObjectRef<Any?>,
    private val client: PolarisApiClient,
    private val busyState: MutableState<Any?>,
    private val hostId: String,
    private val hostName: String,
    private val dialogState: MutableState<Any?>,
    private val choiceState: MutableState<Any?>,
    private val settleRef: Ref.ObjectRef<Job?>,
    private val settledRef: Ref.ObjectRef<Boolean?>,
    private val doneRef: Ref.ObjectRef<NovaGameHubCompletionAction?>,
    private val pickState1: MutableState<Any?>,
    private val pickState2: MutableState<Any?>,
    private val pickState3: MutableState<Any?>,
    private val pickState4: MutableState<Any?>,
    private val pickState5: MutableState<Any?>,
    private val pickState6: MutableState<Any?>,
) : () -> Any? {
    override operator fun invoke(): Any? {

        // The mode is written to state first, so the saved preference and the mode captured below
        // both read high_fps.
        modeState.value = "high_fps"
        activity.saveProfilePreference(gameState.value, modeState.value)
        val mode = modeState.value
        // This throws if no game has loaded yet, and every later step depends on it.
        val game = gameState.value!!
        val defaultToVirtualDisplay = activity.defaultToVirtualDisplay
        val settings = activity.clientSettings
        var activeMode = NovaSpaceUiState.load(activity, game)
        // A loaded override survives only if the game still offers that mode under the current
        // settings and the settings allow it to override the session; failing either check removes
        // it from storage and from this run.
        if (activeMode != null &&
            (!isLaunchModeAvailable(game, activeMode, settings) || !isLaunchModeSessionOverridable(settings, activeMode))
        ) {
            // A stored override that no longer applies is dropped
            activity.getSharedPreferences("nova_prefs", 0).edit().remove(NovaSpaceUiState.key(game)).apply()
            activeMode = null
        }

        // The UI state is built after pruning, so it never shows an override that was just
        // removed.
        detailState.value = NovaHaptics.from(game, defaultToVirtualDisplay, settings, mode, activeMode)
        // The earlier loading job is cancelled and cleared, together with the pending launch
        // context, before loading restarts with the new mode.
        jobRef.element?.cancel(null)
        jobRef.element = null
        pendingRef.element = null
        // The current mode state value goes in as the mode to load for, along with every shared
        // holder, so loading writes back into the state this screen renders.
        setUpDetailLoadOptimization(hostRef, choiceRef, fence, counterRef, activity, detailState, pendingState, hostState, gameState, profileState, resolutionState, errorState, modeState, statusState, lookupRef, client, busyState, hostId, hostName, dialogState, choiceState, settleRef, settledRef, doneRef, pickState1, pickState2, pickState3, pickState4, pickState5, pickState6, modeState.value)

        return Unit
    }
}

/**
 * Reverts a game to the host default launch mode, sharing the same holders as the deferred action
 * plus an override state that it clears.
 */
class NovaGameDetailHostDefaultAction(
    private val activity: NovaGameDetailActivity,
    private val gameState: MutableState<PolarisGame?>,
    private val modeState: MutableState<String?>,
    private val detailState: MutableState<NovaGameDetailUiState>,
    private val overrideState: MutableState<Any?>,
    private val jobRef: Ref.ObjectRef<Job?>,
    private val pendingRef: Ref.ObjectRef<PendingLaunchContext?>,
    private val fence: NovaLaunchPreflightRequestFence,
    private val counterRef: Ref.LongRef,
    private val hostState: MutableState<Any?>,
    private val profileState: MutableState<Any?>,
    private val resolutionState: MutableState<Any?>,
    private val errorState: MutableState<Any?>,
    private val statusState: MutableState<Any?>,
    private val hostRef: Ref.ObjectRef<NovaHostSummary?>,
    private val client: PolarisApiClient,
    private val busyState: MutableState<Any?>,
    private val hostId: String,
    private val hostName: String,
    private val dialogState: MutableState<Any?>,
    private val choiceState: MutableState<Any?>,
    private val choiceRef: Ref.ObjectRef<Any?>,
    private val lookupRef: Ref.ObjectRef<Any?>,
    private val settleRef: Ref.ObjectRef<Job?>,
    private val pickState1: MutableState<Any?>,
    private val pickState2: MutableState<Any?>,
    private val pickState3: MutableState<Any?>,
    private val pickState4: MutableState<Any?>,
    private val pickState5: MutableState<Any?>,
    private val pickState6: MutableState<Any?>,
    private val settledRef: Ref.ObjectRef<Boolean?>,
    private val doneRef: Ref.ObjectRef<NovaGameHubCompletionAction?>,
) : () -> Any? {
    override operator fun invoke(): Any? {
        val game = gameState.value!!
        val editor = activity.getSharedPreferences("nova_prefs", 0).edit()
        // For example, a game with a blank id and app id 42 loses the key launch_mode_override_42;
        // otherwise the key ends in the game's id.
        val id = game.id
        // Games without a usable id are keyed by their app id
        editor.remove("launch_mode_override_" + (if (id.isBlank()) game.appId.toString() else id)).apply()
        // The refresh runs after the removal is applied, so it sees the in-memory preferences
        // without that key.
        setUpDetailRefreshUiState(activity, modeState, gameState, detailState)
        overrideState.value = null
        // The resolution override is cleared along with the launch-mode override, before the
        // settle step is set up.
        activity.clearResolutionOverride(gameState.value)
        // The host-default step goes to setUpDetailSettleThen as a trailing block instead of being
        // called directly, so it runs whenever that helper invokes it, after all the clearing
        // above.
        setUpDetailSettleThen(jobRef, fence, pendingRef, settledRef, doneRef, activity, hostState, profileState, resolutionState, overrideState, errorState, modeState, statusState) {
            setUpDetailApplyHostDefault(modeState, detailState, jobRef, pendingRef, fence, counterRef, activity, hostState, profileState, gameState, resolutionState, overrideState, errorState, statusState, hostRef, client, busyState, hostId, hostName, dialogState, choiceState, choiceRef, lookupRef, settleRef, pickState1, pickState2, pickState3, pickState4, pickState5, pickState6)
        }
        return Unit
    }
}
