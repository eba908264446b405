/*
 * Handles the outcome of saving a quality choice. A failed, profile-failed or superseded result
 * replaces the optimization state with a non-saving state that carries a retry message. Any other
 * result reloads the optimization through NovaGameDetailActivity.setUpDetailLoadOptimization,
 * using all of the screen's shared states and boxes.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.preferences.NovaTierSaveResult

import kotlin.jvm.internal.Ref

/**
 * Most states here are typed, unlike in the other handlers, so passing a state of the wrong value
 * type does not compile; the Ref boxes are still star-projected.
 */
class TierSaveResultHandler(
    private val optimizationState: MutableState<NovaGameDetailOptimizationState>,
    private val selectedValueState: MutableState<String?>,
    private val pendingState: MutableState<*>,
    private val planRef: Ref.ObjectRef<*>,
    private val profileRef: Ref.ObjectRef<*>,
    private val fence: NovaLaunchPreflightRequestFence,
    private val launchIdRef: Ref.LongRef,
    private val activity: NovaGameDetailActivity,
    private val optionsState: MutableState<*>,
    private val backendState: MutableState<String?>,
    private val faceLayoutState: MutableState<String?>,
    private val labelsState: MutableState<Set<String>>,
    private val positionsState: MutableState<String?>,
    private val launchModeState: MutableState<String?>,
    private val lastPlanRef: Ref.ObjectRef<*>,
    private val apiClient: PolarisApiClient,
    private val statusState: MutableState<String>,
    private val gameId: String,
    private val hostId: String?,
    private val readyState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val detailRef: Ref.ObjectRef<*>,
    private val settingsRef: Ref.ObjectRef<*>,
    private val launchRef: Ref.ObjectRef<*>,
    private val stateA: MutableState<String?>,
    private val stateB: MutableState<String?>,
    private val stateC: MutableState<String?>,
    private val stateD: MutableState<String?>,
    private val stateE: MutableState<String?>,
    private val stateF: MutableState<String?>,
) : Function1<NovaTierSaveResult, Unit> {
    // Called once per save result. For example, PROFILE_FAILED gives saving false with the retry
    // message, while any value other than the three checked ones triggers a reload.
    override fun invoke(result: NovaTierSaveResult) {
        // A failed or superseded save resets the optimization state, keeping only the last plan.
        val failed = result == NovaTierSaveResult.FAILED ||
            result == NovaTierSaveResult.PROFILE_FAILED ||
            result == NovaTierSaveResult.SUPERSEDED
        if (failed) {
            // Read before the assignment so the replacement state can keep the previous lastPlan.
            val lastPlan = optimizationState.value.lastPlan
            optimizationState.value = NovaGameDetailOptimizationState(
                saving = false,
                message = "Could not save this choice. Try again in Quality",
                lastPlan = lastPlan,
            )
        } else {
            // selectedValueState is passed both as a state and, as the last argument, as its
            // current value read at the moment of this call.
            NovaGameDetailActivity.setUpDetailLoadOptimization(
                planRef,
                profileRef,
                fence,
                launchIdRef,
                activity,
                pendingState,
                optionsState,
                backendState,
                faceLayoutState,
                optimizationState,
                labelsState,
                positionsState,
                selectedValueState,
                launchModeState,
                lastPlanRef,
                apiClient,
                statusState,
                gameId,
                hostId,
                readyState,
                errorState,
                detailRef,
                settingsRef,
                launchRef,
                stateA,
                stateB,
                stateC,
                stateD,
                stateE,
                stateF,
                selectedValueState.value,
            )
        }
    }
}
