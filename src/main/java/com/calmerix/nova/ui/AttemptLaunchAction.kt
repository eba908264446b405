/*
 * Turns one call to the detail screen's attemptLaunch helper into a no-argument action. The
 * constructor captures refs and Compose states for that helper and passes each of them on
 * unchanged, in the same order, on every invoke. classId only picks the final boolean argument. No
 * state is read or changed here before the call, so everything the launch attempt does happens
 * inside the helper.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState

import com.calmerix.nova.shared.polaris.model.PolarisGame

import kotlin.jvm.internal.Ref

/**
 * Starts a launch attempt with the captured detail state.
 * [classId] 1 and any value above 2 pass `true` as the final flag, 0 and 2 pass `false`.
 */
class AttemptLaunchAction(
    private val pendingRef: Ref.ObjectRef<*>,
    private val startTimeRef: Ref.LongRef,
    private val activity: NovaGameDetailActivity,
    private val gameRef: Ref.ObjectRef<*>,
    private val selectedRef: Ref.ObjectRef<*>,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val dialogState: MutableState<String?>,
    private val visibleState: MutableState<Boolean>,
    private val busyState: MutableState<Boolean>,
    private val gameKey: String,
    private val client: com.calmerix.nova.api.PolarisApiClient,
    private val appliedState: MutableState<String?>,
    private val pickerState: MutableState<Boolean>,
    private val choiceState: MutableState<Boolean>,
    private val kindState: MutableState<String?>,
    private val candidateState: MutableState<Boolean>,
    private val gameState: MutableState<PolarisGame?>,
    private val studioState: MutableState<NovaArtworkStudioState>,
    private val optionsState: MutableState<*>,
    private val planState: MutableState<NovaGameDetailOptimizationState>,
    private val artworkRef: Ref.ObjectRef<PolarisGame?>,
    private val resultState: MutableState<*>,
    private val flagState: MutableState<Boolean>,
    private val classId: Int,
) : Function0<Unit> {
    /**
     * The refs and states are passed as objects, not copies of their values, so the helper sees
     * their contents at call time rather than at construction.
     */
    override fun invoke() {
        // The branches differ only in the last argument: 0 and 2 pass false, 1 passes true, and
        // the else branch, which takes any other value including negatives, also passes true.
        when (classId) {
            // The argument order must match the helper's parameter list exactly: several
            // neighbouring parameters share a type, such as the Boolean and String? states, so a
            // swap would still compile.
            0 -> NovaGameDetailActivity.`setUpDetail$attemptLaunch`(
                pendingRef,
                startTimeRef,
                activity,
                gameRef,
                selectedRef,
                loadingState,
                errorState,
                dialogState,
                visibleState,
                busyState,
                gameKey,
                client,
                appliedState,
                pickerState,
                choiceState,
                kindState,
                candidateState,
                gameState,
                studioState,
                optionsState,
                planState,
                artworkRef,
                resultState,
                flagState,
                false
            )
            // Same arguments as branch 0 apart from the final true.
            1 -> NovaGameDetailActivity.`setUpDetail$attemptLaunch`(
                pendingRef,
                startTimeRef,
                activity,
                gameRef,
                selectedRef,
                loadingState,
                errorState,
                dialogState,
                visibleState,
                busyState,
                gameKey,
                client,
                appliedState,
                pickerState,
                choiceState,
                kindState,
                candidateState,
                gameState,
                studioState,
                optionsState,
                planState,
                artworkRef,
                resultState,
                flagState,
                true
            )
            // Behaves the same as branch 0; both pass false.
            2 -> NovaGameDetailActivity.`setUpDetail$attemptLaunch`(
                pendingRef,
                startTimeRef,
                activity,
                gameRef,
                selectedRef,
                loadingState,
                errorState,
                dialogState,
                visibleState,
                busyState,
                gameKey,
                client,
                appliedState,
                pickerState,
                choiceState,
                kindState,
                candidateState,
                gameState,
                studioState,
                optionsState,
                planState,
                artworkRef,
                resultState,
                flagState,
                false
            )
            else -> NovaGameDetailActivity.`setUpDetail$attemptLaunch`(
                pendingRef,
                startTimeRef,
                activity,
                gameRef,
                selectedRef,
                loadingState,
                errorState,
                dialogState,
                visibleState,
                busyState,
                gameKey,
                client,
                appliedState,
                pickerState,
                choiceState,
                kindState,
                candidateState,
                gameState,
                studioState,
                optionsState,
                planState,
                artworkRef,
                resultState,
                flagState,
                true
            )
        }
    }
}
