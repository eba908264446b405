/*
 * Holds a no-argument action for the game detail screen whose behaviour depends on the constructor
 * used. One constructor stores a pending-reload flag and sets classId 0; the other stores a
 * resolution choice and sets classId 1. Both pass the same large set of Compose states and
 * references to NovaGameDetailActivity's optimization loader when a reload is due. The role of
 * each stateN field differs between the two kinds, because invoke passes them to the loader in
 * different positions. The primary constructor is private, so callers must use a secondary one.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.shared.polaris.model.PolarisGame
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

/**
 * Detail screen action that reloads the optimization state; [classId] 0 refreshes the host
 * connection first, any other value applies a display resolution choice.
 */
class NovaGameDetailActivityLambda15 private constructor(
    val classId: Int,
    val activity: NovaGameDetailActivity,
    val argument: Any?,
    val state: MutableState<Any?>,
    val ref: Ref.ObjectRef<Any?>,
    val ref1: Ref.ObjectRef<Any?>,
    val fence: NovaLaunchPreflightRequestFence,
    val longRef: Ref.LongRef,
    val state1: MutableState<Any?>,
    val state2: MutableState<Any?>,
    val state3: MutableState<Any?>,
    val state4: MutableState<Any?>,
    val state5: MutableState<Any?>,
    val state6: MutableState<Any?>,
    val state7: MutableState<Any?>,
    val state8: MutableState<Any?>,
    val ref2: Ref.ObjectRef<Any?>,
    val client: PolarisApiClient,
    val state9: MutableState<Any?>,
    val text: String,
    val text1: String,
    val state10: MutableState<Any?>,
    val state11: MutableState<Any?>,
    val ref3: Ref.ObjectRef<Any?>,
    val ref4: Ref.ObjectRef<Any?>,
    val ref5: Ref.ObjectRef<Any?>,
    val state12: MutableState<Any?>,
    val state13: MutableState<Any?>,
    val state14: MutableState<Any?>,
    val state15: MutableState<Any?>,
    val state16: MutableState<Any?>,
    val state17: MutableState<Any?>
) : Function0<Any?> {

    /**
     * Resolution-choice form: sets classId 1 and stores choice as the argument. In invoke, state
     * receives the choice, state1 must hold the PolarisGame, and state2 supplies the String passed
     * last to the loader.
     */
    constructor(
        choice: NovaDisplayResolutionChoice,
        activity: NovaGameDetailActivity,
        state: MutableState<Any?>,
        state1: MutableState<Any?>,
        state2: MutableState<Any?>,
        ref: Ref.ObjectRef<Any?>,
        ref1: Ref.ObjectRef<Any?>,
        fence: NovaLaunchPreflightRequestFence,
        longRef: Ref.LongRef,
        state3: MutableState<Any?>,
        state4: MutableState<Any?>,
        state5: MutableState<Any?>,
        state6: MutableState<Any?>,
        state7: MutableState<Any?>,
        state8: MutableState<Any?>,
        ref2: Ref.ObjectRef<Any?>,
        client: PolarisApiClient,
        state9: MutableState<Any?>,
        text: String,
        text1: String,
        state10: MutableState<Any?>,
        state11: MutableState<Any?>,
        ref3: Ref.ObjectRef<Any?>,
        ref4: Ref.ObjectRef<Any?>,
        ref5: Ref.ObjectRef<Any?>,
        state12: MutableState<Any?>,
        state13: MutableState<Any?>,
        state14: MutableState<Any?>,
        state15: MutableState<Any?>,
        state16: MutableState<Any?>,
        state17: MutableState<Any?>
    ) : this(
        1, activity, choice, state, ref, ref1, fence, longRef, state1, state2, state3, state4, state5,
        state6, state7, state8, ref2, client, state9, text, text1, state10, state11, ref3, ref4, ref5,
        state12, state13, state14, state15, state16, state17
    )

    /**
     * Pending-reload form: sets classId 0 and stores pending as the argument, so invoke reads and
     * clears that shared flag. Here state supplies the String passed last to the loader.
     */
    constructor(
        activity: NovaGameDetailActivity,
        pending: Ref.BooleanRef,
        state: MutableState<Any?>,
        ref: Ref.ObjectRef<Any?>,
        ref1: Ref.ObjectRef<Any?>,
        fence: NovaLaunchPreflightRequestFence,
        longRef: Ref.LongRef,
        state1: MutableState<Any?>,
        state2: MutableState<Any?>,
        state3: MutableState<Any?>,
        state4: MutableState<Any?>,
        state5: MutableState<Any?>,
        state6: MutableState<Any?>,
        state7: MutableState<Any?>,
        state8: MutableState<Any?>,
        ref2: Ref.ObjectRef<Any?>,
        client: PolarisApiClient,
        state9: MutableState<Any?>,
        text: String,
        text1: String,
        state10: MutableState<Any?>,
        state11: MutableState<Any?>,
        ref3: Ref.ObjectRef<Any?>,
        ref4: Ref.ObjectRef<Any?>,
        ref5: Ref.ObjectRef<Any?>,
        state12: MutableState<Any?>,
        state13: MutableState<Any?>,
        state14: MutableState<Any?>,
        state15: MutableState<Any?>,
        state16: MutableState<Any?>,
        state17: MutableState<Any?>
    ) : this(
        0, activity, pending, state, ref, ref1, fence, longRef, state1, state2, state3, state4, state5,
        state6, state7, state8, ref2, client, state9, text, text1, state10, state11, ref3, ref4, ref5,
        state12, state13, state14, state15, state16, state17
    )

    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                val pending = argument as Ref.BooleanRef
                // The host connection is refreshed on every call, whether or not a reload is
                // pending.
                activity.refreshHostConnection()
                // A pending reload is consumed once.
                if (pending.element) {
                    // The flag is cleared before loading, so a later call only refreshes the
                    // connection unless the flag is set again.
                    pending.element = false
                    // The cast accepts null, and a null is passed on as the loader's final
                    // argument.
                    val value = state.value as String?
                    NovaGameDetailActivity.`setUpDetail$loadOptimization$default`(
                        ref, ref1, fence, longRef, activity, state1, state2, state3, state4, state5, state6,
                        state7, state, state8, ref2, client, state9, text, text1, state10, state11, ref3, ref4,
                        ref5, state12, state13, state14, state15, state16, state17, value
                    )
                }
                return Unit
            }
            else -> {
                // Any classId other than 0 lands here, so the argument must be a
                // NovaDisplayResolutionChoice or the cast throws.
                val choice = argument as NovaDisplayResolutionChoice
                val id = choice.id
                // The device_settings choice means no override: the selected state is cleared to
                // null and the activity removes the stored override for the game in state1.
                if (id == "device_settings") {
                    state.value = null
                    activity.clearResolutionOverride(state1.value as PolarisGame)
                } else {
                    state.value = choice
                    val game = state1.value as PolarisGame
                    // Mode 0 opens the preferences privately; apply commits the in-memory value at
                    // once and writes to disk in the background.
                    val editor = activity.getSharedPreferences("nova_prefs", 0).edit()
                    // Example: a game with a blank id and appId 42 stores the choice id under
                    // "resolution_override_42", while a game with id "abc" uses
                    // "resolution_override_abc".
                    val gameId = game.id
                    // Games without an id are keyed by their app id.
                    editor.putString(
                        "resolution_override_" + (if (gameId.isBlank()) game.appId.toString() else gameId),
                        id
                    ).apply()
                }
                // The optimization is reloaded only when the activity has a spaceGame; otherwise
                // the choice is only recorded.
                if (activity.spaceGame != null) {
                    // The loader receives the fields in a different order than in the classId 0
                    // branch, matching the roles this constructor form assigns.
                    val value = state2.value as String?
                    NovaGameDetailActivity.`setUpDetail$loadOptimization$default`(
                        ref, ref1, fence, longRef, activity, state3, state4, state5, state1, state6, state,
                        state7, state2, state8, ref2, client, state9, text, text1, state10, state11, ref3, ref4,
                        ref5, state12, state13, state14, state15, state16, state17, value
                    )
                }
                return Unit
            }
        }
    }
}
