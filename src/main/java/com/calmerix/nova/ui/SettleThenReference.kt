/*
 * Wraps setUpDetailSettleThen as a function object that takes only the work to run.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState

import kotlin.jvm.internal.Ref

/**
 * Holds the thirteen arguments setUpDetailSettleThen needs besides the work. The Ref holders are
 * shared objects, so values written through them by the settle code are seen by whoever created
 * this instance.
 */
private class SettleThenReference(
    private val recoveryWriteAuthority: Ref.ObjectRef<kotlinx.coroutines.CompletableJob?>,
    private val preflightRequestFence: NovaLaunchPreflightRequestFence,
    private val preflightJob: Ref.ObjectRef<kotlinx.coroutines.Job?>,
    private val settleJob: Ref.ObjectRef<kotlinx.coroutines.Job?>,
    private val pendingSettledWork: Ref.ObjectRef<(suspend () -> Unit)?>,
    private val activity: NovaGameDetailActivity,
    private val hostCopyWorkingState: MutableState<String?>,
    private val hostCopyLineState: MutableState<String?>,
    private val optimizationState: MutableState<NovaGamePrepOptimizationResult?>,
    private val chosenResolutionState: MutableState<String?>,
    private val chosenFpsState: MutableState<String?>,
    private val profilePreferenceState: MutableState<NovaStreamProfilePreference?>,
    private val chosenCodecState: MutableState<String?>,
) : (suspend () -> Unit) -> Unit {

    /**
     * Each call forwards the captured arguments in the order setUpDetailSettleThen declares them,
     * with the work last; invoke itself never runs the work.
     */
    override fun invoke(work: suspend () -> Unit) {
        setUpDetailSettleThen(
            recoveryWriteAuthority,
            preflightRequestFence,
            preflightJob,
            settleJob,
            pendingSettledWork,
            activity,
            hostCopyWorkingState,
            hostCopyLineState,
            optimizationState,
            chosenResolutionState,
            chosenFpsState,
            profilePreferenceState,
            chosenCodecState,
            work,
        )
    }
}
