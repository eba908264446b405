/*
 * Provides two views of the play setup rows that the activity builds. One returns the "play in"
 * row state, and the other returns the options of the "where it runs" row. Each call rebuilds the
 * full row list with buildPlaySetupRows from the same states, refs, ids, key set and shortcut
 * helper, then searches that list by row kind. Neither class caches a result, so each call
 * reflects the rows as they are at that moment. When no row matches, the first returns null and
 * the second returns an empty list.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.utils.ShortcutHelper

import kotlin.jvm.internal.Ref

/** Looks up the "play in" row of the play setup. */
internal class NovaGameDetailPlaySetupLookup(
    val activity: NovaGameDetailActivity,
    val timeRef: Ref.LongRef,
    val detailState: MutableState<Any?>,
    val spaceState: MutableState<Any?>,
    val refreshState: MutableState<Any?>,
    val overrideState: MutableState<Any?>,
    val modeState: MutableState<Any?>,
    val destinationState: MutableState<Any?>,
    val client: PolarisApiClient,
    val settleRef: Ref.ObjectRef<Any?>,
    val flagRef: Ref.BooleanRef,
    val busyState: MutableState<Any?>,
    val choiceState: MutableState<Any?>,
    val errorState: MutableState<Any?>,
    val pendingRef: Ref.ObjectRef<Any?>,
    val resultRef: Ref.ObjectRef<Any?>,
    val fence: NovaLaunchPreflightRequestFence,
    val sessionState: MutableState<Any?>,
    val launchState: MutableState<Any?>,
    val menuState: MutableState<Any?>,
    val dialogState: MutableState<Any?>,
    val pendingState: MutableState<Any?>,
    val fallbackRef: Ref.ObjectRef<Any?>,
    val lastState: MutableState<Any?>,
    val gameId: String,
    val spaceId: String,
    val flagState: MutableState<Any?>,
    val cancelRef: Ref.ObjectRef<Any?>,
    val afterRef: Ref.ObjectRef<Any?>,
    val doneRef: Ref.ObjectRef<Any?>,
    val shownState: MutableState<Any?>,
    val hiddenState: MutableState<Any?>,
    val offerState: MutableState<Any?>,
    val lookupRef: Ref.ObjectRef<Any?>,
    val otherRef: Ref.ObjectRef<Any?>,
    val keys: LinkedHashSet<Any?>,
    val countState: MutableState<Any?>,
    val helper: ShortcutHelper,
    val rowRef: Ref.ObjectRef<Any?>
) : Function0<NovaPlaySetupRowState?> {

    // Returns the first row whose kind is PLAY_IN, or null if buildPlaySetupRows produced none;
    // any later PLAY_IN rows are ignored.
    public override fun invoke(): NovaPlaySetupRowState? {
        // The argument order must match the parameters of buildPlaySetupRows exactly. Many
        // arguments share the type MutableState<Any?>, so a swapped pair would still compile.
        return activity.buildPlaySetupRows(
            timeRef, detailState, spaceState,
            refreshState, overrideState, modeState, destinationState, client,
            settleRef, flagRef, busyState, choiceState, errorState, pendingRef, resultRef, fence, sessionState,
            launchState, menuState,
            dialogState, pendingState, fallbackRef, lastState, gameId, spaceId, flagState, cancelRef, afterRef, doneRef,
            shownState,
            hiddenState, offerState, lookupRef, otherRef, keys, countState, helper, rowRef
        ).firstOrNull { it.row == NovaPlaySetupRow.PLAY_IN }
    }
}

/** Options of the "where it runs" row, empty for space games or when the game mode picker is shown. */
internal class NovaGameDetailPlayDestinationOptions(
    val activity: NovaGameDetailActivity,
    val detailState: MutableState<Any?>,
    val choiceState: MutableState<Any?>,
    val timeRef: Ref.LongRef,
    val spaceState: MutableState<Any?>,
    val refreshState: MutableState<Any?>,
    val overrideState: MutableState<Any?>,
    val modeState: MutableState<Any?>,
    val destinationState: MutableState<Any?>,
    val client: PolarisApiClient,
    val settleRef: Ref.ObjectRef<Any?>,
    val flagRef: Ref.BooleanRef,
    val busyState: MutableState<Any?>,
    val errorState: MutableState<Any?>,
    val pendingRef: Ref.ObjectRef<Any?>,
    val resultRef: Ref.ObjectRef<Any?>,
    val fence: NovaLaunchPreflightRequestFence,
    val sessionState: MutableState<Any?>,
    val launchState: MutableState<Any?>,
    val menuState: MutableState<Any?>,
    val dialogState: MutableState<Any?>,
    val pendingState: MutableState<Any?>,
    val fallbackRef: Ref.ObjectRef<Any?>,
    val lastState: MutableState<Any?>,
    val gameId: String,
    val spaceId: String,
    val flagState: MutableState<Any?>,
    val cancelRef: Ref.ObjectRef<Any?>,
    val afterRef: Ref.ObjectRef<Any?>,
    val doneRef: Ref.ObjectRef<Any?>,
    val shownState: MutableState<Any?>,
    val hiddenState: MutableState<Any?>,
    val offerState: MutableState<Any?>,
    val lookupRef: Ref.ObjectRef<Any?>,
    val otherRef: Ref.ObjectRef<Any?>,
    val keys: LinkedHashSet<Any?>,
    val countState: MutableState<Any?>,
    val helper: ShortcutHelper,
    val rowRef: Ref.ObjectRef<Any?>
) : Function0<List<Any?>> {

    public override fun invoke(): List<Any?> {
        // Rows are built only when both conditions hold: the activity has no space game, and the
        // game mode picker is not eligible for the current detail and choice states.
        if (activity.spaceGame == null && !activity.gameModePickerEligible(detailState, choiceState)) {
            // Uses the same argument list as the lookup above, so a change to the parameters of
            // buildPlaySetupRows must be made in both classes. The safe call gives null when no
            // WHERE_IT_RUNS row exists.
            val options = activity.buildPlaySetupRows(
                timeRef, detailState, spaceState,
                refreshState, overrideState, modeState, destinationState, client,
                settleRef, flagRef, busyState, choiceState, errorState, pendingRef, resultRef, fence, sessionState,
                launchState, menuState,
                dialogState, pendingState, fallbackRef, lastState, gameId, spaceId, flagState, cancelRef, afterRef,
                doneRef, shownState,
                hiddenState, offerState, lookupRef, otherRef, keys, countState, helper, rowRef
            ).firstOrNull { it.row == NovaPlaySetupRow.WHERE_IT_RUNS }?.options
            // A missing row, null options and a failed condition above all end in the same empty
            // list, so callers cannot tell these cases apart. A row whose options list is empty is
            // returned as it is.
            if (options != null) {
                return options
            }
        }
        return emptyList()
    }
}
