// ContinuationImpl is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.calmerix.nova.ui

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation passed to syncAndPublishLaunchPreflightSettings; each resume re-enters that
 * function through invokeSuspend with this object as completion. Its fields carry values across a
 * suspension, starting as null, or 0L for preflightGeneration.
 */
internal class NovaGameDetailActivitySetUpDetailSyncAndPublishLaunchPreflightSettings1(
    completion: Continuation<Any?>,
) : ContinuationImpl(completion) {
    var preflightRequestFence: NovaLaunchPreflightRequestFence? = null
    var activity: NovaGameDetailActivity? = null
    var uiStateDelegate: androidx.compose.runtime.MutableState<NovaGameDetailUiState>? = null
    var currentGameDelegate: androidx.compose.runtime.MutableState<JsNovaGame?>? = null
    var optimizationStateDelegate: androidx.compose.runtime.MutableState<NovaGameOptimizationState>? = null
    var chosenFpsDelegate: androidx.compose.runtime.MutableState<Int>? = null
    var chosenCodecDelegate: androidx.compose.runtime.MutableState<UInt?>? = null
    var preflightGeneration: Long = 0L
    /**
     * Holds the value or failure from the latest resume; it is success(null) before any resume.
     */
    var result: Result<Any?> = Result.success(null)
    /**
     * Resume state; invokeSuspend sets its sign bit and leaves the low bits intact, so 1 becomes
     * Int.MIN_VALUE or 1.
     */
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Stored before the call so the re-entered function can read the resumed value from this
        // object.
        this.result = result
        // Flag the continuation as resumed so the callee restores its saved state.
        label = label or Int.MIN_VALUE
        // The callee's return, including the suspension marker, goes straight back to whoever
        // resumed this continuation.
        return NovaGameDetailActivity.syncAndPublishLaunchPreflightSettings(
            preflightRequestFence = null,
            preflightRequestId = null,
            preflightGeneration = null,
            activity = null,
            uiStateDelegate = null,
            currentGameDelegate = null,
            optimizationStateDelegate = null,
            chosenResolutionDelegate = null,
            operationDeviceWatchdogEnabled = false,
            operationDeviceWatchdogContext = null,
            hostCaptureInstanceEpoch = 0L,
            completion = this,
        )
    }
}
