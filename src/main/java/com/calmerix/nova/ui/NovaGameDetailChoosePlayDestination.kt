/*
 * Acts as the click handler for one play destination. It reads the loaded spaces and the current
 * game, then drops clicks that would change nothing or that are not allowed. Otherwise it marks a
 * switch as running and hands the work to the activity's applyPlayDestination in a coroutine tied
 * to the activity lifecycle.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisSpaces
import com.calmerix.nova.shared.polaris.model.PolarisGame

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.launch

/** Switches to the chosen play destination unless it is already current or a switch is running. */
internal class NovaGameDetailChoosePlayDestination(
    val destination: NovaPlayDestination,
    val activity: NovaGameDetailActivity,
    val spacesState: MutableState<PolarisSpaces?>,
    val gameState: MutableState<PolarisGame>,
    val pendingIdState: MutableState<String?>,
    val choosingState: MutableState<Boolean>,
    val lockState: MutableState<Boolean>,
    val client: PolarisApiClient,
    val jobRef: Ref.ObjectRef<Any?>,
    val flagRef: Ref.BooleanRef,
    val modeState: MutableState<Any?>
) : Function0<Unit> {

    public override fun invoke() {
        // Nothing happens until spaces are loaded, and a destination without a game is ignored.
        val spaces = spacesState.value ?: return
        val game = destination.game ?: return
        val targetId = destination.id
        // A game with no space counts as "desktop", so a destination with id "desktop" matches a
        // game whose space is null.
        val currentId = gameState.value.space?.id ?: "desktop"
        // A same-id choice still goes ahead while a pending id is set, so picking the current
        // destination can clear that pending state.
        if (targetId == currentId && pendingIdState.value == null) {
            return
        }
        // Besides a running switch, it is also blocked when the spaces disallow switching or the
        // destination cannot be opened.
        if (choosingState.value || !spaces.canSwitch || !destination.canOpen) {
            return
        }
        lockState.value = false
        // The running flag is set synchronously, before the coroutine starts, so a second tap that
        // arrives before the coroutine runs is stopped by the choosingState check above.
        choosingState.value = true
        pendingIdState.value = null
        // choosingState is passed along, so the coroutine works on the same flag that guards new
        // clicks.
        activity.lifecycleScope.launch {
          activity.applyPlayDestination(destination, game, client, spaces, pendingIdState, jobRef, gameState,
              flagRef, spacesState, modeState, choosingState)
        }
    }
}
