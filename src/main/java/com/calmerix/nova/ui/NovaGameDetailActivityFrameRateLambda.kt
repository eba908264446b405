/*
 * Binds one frame rate value to the detail screen's shared state, so a click handler can be a
 * function with no arguments. Invoking it forwards every captured state holder, job reference,
 * request fence and generation counter to setUpDetailChooseFrameRate, with the chosen frame rate
 * added last. The class holds no logic of its own and keeps only what it was constructed with.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import com.calmerix.nova.api.PolarisApiClient
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

/**
 * Each constructor argument is passed on unchanged, so the MutableStates and Ref holders are
 * shared with every other handler that captured them. Anything setUpDetailChooseFrameRate writes
 * through them is visible across the screen.
 */
internal class NovaGameDetailActivityFrameRateLambda(
    private val frameRate: Int,
    private val activity: NovaGameDetailActivity,
    private val frameRateState: MutableState<Any?>,
    private val frameRateDraft: MutableState<Any>,
    private val frameRateBaseline: MutableState<Short>,
    private val frameRateJob: Ref.ObjectRef<Any?>,
    private val frameRateTask: Ref.ObjectRef<Any?>,
    private val fence: NovaLaunchPreflightRequestFence,
    private val frameRateGeneration: Ref.LongRef,
    private val resolutionState: MutableState<Any?>,
    private val bitrateState: MutableState<Any?>,
    private val audioState: MutableState<Any?>,
    private val hdrState: MutableState<Any?>,
    private val codecState: MutableState<Any?>,
    private val streamState: MutableState<Any?>,
    private val jobRef: Ref.ObjectRef<Any>,
    private val apiClient: PolarisApiClient,
    private val titleState: MutableState<Any?>,
    private val appId: String,
    private val gameTitle: String,
    private val artworkState: MutableState<Any?>,
    private val artworkDraft: MutableState<Any?>,
    private val artworkJob: Ref.ObjectRef<Job>,
    private val artworkRequest: Ref.ObjectRef<Job>,
    private val artworkPublishJob: Ref.ObjectRef<Job>,
    private val qualityState: MutableState<Any?>,
    private val profileState: MutableState<Any?>,
    private val displayState: MutableState<Any?>,
    private val inputState: MutableState<Any?>,
    private val bitrateDraft: MutableState<Any?>,
    private val launchState: MutableState<Any?>,
) : () -> Unit {
    // The argument order must match setUpDetailChooseFrameRate's parameters exactly. Note that
    // frameRate moves from first in the constructor to last in the call.
    override fun invoke() {
        NovaGameDetailActivity.setUpDetailChooseFrameRate(
            activity, frameRateState, frameRateDraft, frameRateBaseline,
            frameRateJob, frameRateTask, fence, frameRateGeneration,
            resolutionState, bitrateState, audioState, hdrState, codecState,
            streamState, jobRef, apiClient, titleState, appId, gameTitle,
            artworkState, artworkDraft, artworkJob, artworkRequest,
            artworkPublishJob, qualityState, profileState, displayState,
            inputState, bitrateDraft, launchState, frameRate,
        )
    }
}
