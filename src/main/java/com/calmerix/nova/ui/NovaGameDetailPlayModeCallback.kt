/*
 * Handles a string choice picked on the game detail screen. It stores the choice, refreshes the
 * detail UI state, drops any resolution override and then defers picking the play mode. The pick
 * is wrapped in a lambda and handed to the activity's settleThen together with the fence and the
 * settle references. The order is therefore save, refresh, clear, and then pick only when
 * settleThen calls the lambda. Apart from clearing overrideState, the class keeps no logic of its
 * own; its fields are handed on to activity methods.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.shared.polaris.model.PolarisGame

import kotlin.jvm.internal.Ref

/** Saves the picked choice for the game, clears the override and picks the play mode once pending work settles. */
class NovaGameDetailPlayModeCallback(
    val activity: NovaGameDetailActivity,
    val gameState: MutableState<PolarisGame?>,
    val detailState: MutableState<Any?>,
    val refreshState: MutableState<Any?>,
    val overrideState: MutableState<Any?>,
    val playModeRef: Ref.ObjectRef<Any?>,
    val settleRef: Ref.ObjectRef<Any?>,
    val fence: NovaLaunchPreflightRequestFence,
    val timeRef: Ref.LongRef,
    val modeState: MutableState<Any?>,
    val destinationState: MutableState<Any?>,
    val busyState: MutableState<Any?>,
    val choiceState: MutableState<Any?>,
    val errorState: MutableState<Any?>,
    val pendingRef: Ref.ObjectRef<Any?>,
    val client: PolarisApiClient,
    val spaceState: MutableState<Any?>,
    val gameId: String,
    val spaceId: String,
    val sessionState: MutableState<Any?>,
    val launchState: MutableState<Any?>,
    val resultRef: Ref.ObjectRef<Any?>,
    val fallbackRef: Ref.ObjectRef<Any?>,
    val cancelRef: Ref.ObjectRef<Any?>,
    val menuState: MutableState<Any?>,
    val dialogState: MutableState<Any?>,
    val pendingState: MutableState<Any?>,
    val lastState: MutableState<Any?>,
    val flagState: MutableState<Any?>,
    val shownState: MutableState<Any?>,
    val afterRef: Ref.ObjectRef<Any?>,
    val doneRef: Ref.ObjectRef<Any?>
) : Function1<String, Unit> {

  public override fun invoke(p1: String) {
    // Keyed by the game currently held in gameState, which may be null because that state is
    // nullable.
    NovaSpaceUiState.save(activity, gameState.value, p1)
    activity.refreshUiState(detailState, gameState, refreshState)
    // Both the local override state and the activity's stored resolution override are cleared, so
    // the following pick does not carry an earlier override.
    overrideState.value = null
    activity.clearResolutionOverride(gameState.value)
    // Only builds the call, and nothing runs here. The lambda captures the state objects rather
    // than their current values, so pickPlayMode sees whatever they hold when it finally runs.
    val pickPlayMode = {
      activity.pickPlayMode(p1, detailState, playModeRef, settleRef, fence, timeRef, refreshState, modeState,
          destinationState, gameState, busyState, overrideState, choiceState, errorState, pendingRef, client,
          spaceState, gameId, spaceId, sessionState, launchState, resultRef, fallbackRef, cancelRef, menuState,
          dialogState, pendingState, lastState, flagState, shownState)
    }
    // settleThen decides when the lambda runs; if it never calls it, no play mode is picked for
    // this choice.
    activity.settleThen(playModeRef, fence, settleRef, afterRef, doneRef, modeState, destinationState, busyState,
        overrideState, choiceState, detailState, errorState, pickPlayMode)
  }
}
