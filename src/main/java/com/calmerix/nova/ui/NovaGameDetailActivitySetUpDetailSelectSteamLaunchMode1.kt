// SuspendLambda is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.calmerix.nova.ui

import com.calmerix.nova.api.PolarisApiClient
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend body run with a CoroutineScope receiver that waits for the newest Steam launch-mode
 * write and then, if that write still matches intentGeneration, stores its failed flag and reloads
 * optimization. The captured delegates and refs are not read here; they are handed on unchanged to
 * awaitLatestSteamLaunchModeWrite and setUpDetailLoadOptimization, except
 * profilePreferenceDelegate, whose value is read as the steam mode.
 */
internal class NovaGameDetailActivitySetUpDetailSelectSteamLaunchMode1(
    private val intentGeneration: Long,
    private val activity: NovaGameDetailActivity,
    private val currentGameDelegate: androidx.compose.runtime.MutableState<Any?>,
    private val profilePreferenceDelegate: androidx.compose.runtime.MutableState<Any?>,
    private val uiStateDelegate: androidx.compose.runtime.MutableState<Any?>,
    private val recoveryWriteAuthority: Ref.ObjectRef<java.lang.Object?>,
    private val preflightJob: Ref.ObjectRef<java.lang.Object?>,
    private val preflightRequestFence: NovaLaunchPreflightRequestFence,
    private val preflightGeneration: Ref.LongRef,
    private val hostCopyWorkingDelegate: androidx.compose.runtime.MutableState<Any?>,
    private val hostCopyLineDelegate: androidx.compose.runtime.MutableState<Any?>,
    private val optimizationStateDelegate: androidx.compose.runtime.MutableState<Any?>,
    private val chosenResolutionDelegate: androidx.compose.runtime.MutableState<Any?>,
    private val chosenFpsDelegate: androidx.compose.runtime.MutableState<Any?>,
    private val chosenCodecDelegate: androidx.compose.runtime.MutableState<Any?>,
    private val preflightedLaunchChoice: Ref.ObjectRef<java.lang.Object?>,
    private val apiClient: PolarisApiClient,
    private val chosenEncoderBackendDelegate: androidx.compose.runtime.MutableState<Any?>,
    private val deviceName: String,
    private val detailHostUuid: String,
    private val hostCaptureCapabilitiesDelegate: androidx.compose.runtime.MutableState<Any?>,
    private val pendingLaunchDelegate: androidx.compose.runtime.MutableState<Any?>,
    private val sdrConsentGeneration: Ref.ObjectRef<java.lang.Object?>,
    private val flushSettled: Ref.ObjectRef<java.lang.Object?>,
    private val retryPreflight: Ref.ObjectRef<java.lang.Object?>,
    private val devicePyroWaveDelegate: androidx.compose.runtime.MutableState<Any?>,
    private val devicePyroWaveReasonDelegate: androidx.compose.runtime.MutableState<Any?>,
    private val environmentChangingDelegate: androidx.compose.runtime.MutableState<Any?>,
    private val environmentErrorDelegate: androidx.compose.runtime.MutableState<Any?>,
    private val environmentSnapshotDelegate: androidx.compose.runtime.MutableState<Any?>,
    private val mangoHudEnabledDelegate: androidx.compose.runtime.MutableState<Any?>,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    // Resume point: 0 runs from the start, 1 means the wait suspended and its outcome arrives in
    // invokeSuspend's result; any other value hits the error branch.
    var label: Int = 0

    // Builds a fresh instance with the same captured values and the new completion; the scope
    // passed as value is not kept. The cast is unchecked because the parameter is typed
    // Continuation<*>.
    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        NovaGameDetailActivitySetUpDetailSelectSteamLaunchMode1(
            intentGeneration,
            activity,
            currentGameDelegate,
            profilePreferenceDelegate,
            uiStateDelegate,
            recoveryWriteAuthority,
            preflightJob,
            preflightRequestFence,
            preflightGeneration,
            hostCopyWorkingDelegate,
            hostCopyLineDelegate,
            optimizationStateDelegate,
            chosenResolutionDelegate,
            chosenFpsDelegate,
            chosenCodecDelegate,
            preflightedLaunchChoice,
            apiClient,
            chosenEncoderBackendDelegate,
            deviceName,
            detailHostUuid,
            hostCaptureCapabilitiesDelegate,
            pendingLaunchDelegate,
            sdrConsentGeneration,
            flushSettled,
            retryPreflight,
            devicePyroWaveDelegate,
            devicePyroWaveReasonDelegate,
            environmentChangingDelegate,
            environmentErrorDelegate,
            environmentSnapshotDelegate,
            mangoHudEnabledDelegate,
            completion as Continuation<Any?>,
        )

    // Casts p1 to CoroutineScope and p2 to Continuation, so arguments of other types throw
    // ClassCastException, then starts a new instance at label 0 with a successful Unit result.
    override fun invoke(p1: Any?, p2: Any?): Any? = (create(p1 as CoroutineScope, p2 as Continuation<*>) as NovaGameDetailActivitySetUpDetailSelectSteamLaunchMode1).invokeSuspend(Result.success(Unit))

    // Returns COROUTINE_SUSPENDED while the wait is pending; otherwise it runs to the end in the
    // same call and returns Unit, including when the snapshot is stale.
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val singletons = COROUTINE_SUSPENDED
        val current: Any?
        when (label) {
            0 -> {
                // Rethrows a failure handed in before the first step, so nothing else runs.
                result.getOrThrow()
                // Set before the call, so that if it suspends, the later resume enters branch 1
                // instead of starting over.
                label = 1
                // Passing this as completion makes a suspended wait resume by calling
                // invokeSuspend again with the snapshot or its failure.
                current = activity.awaitLatestSteamLaunchModeWrite(
                    currentGameDelegate = currentGameDelegate,
                    profilePreferenceDelegate = profilePreferenceDelegate,
                    uiStateDelegate = uiStateDelegate,
                    completion = this,
                )
                // Identity check against the marker: only a suspended call returns here; an
                // immediate result falls through to the shared code below.
                if (current === singletons) return singletons
            }
            1 -> {
                // A failed wait throws here, so the failed flag and the optimization reload below
                // are skipped.
                current = result.getOrThrow()
            }
            else -> error("call to 'resume' before 'invoke' with coroutine")
        }
        // Both branches meet here with a Snapshot; any other value throws ClassCastException. For
        // example, with intentGeneration 3 and a snapshot of generation 4, the check below returns
        // before any state changes.
        val snapshot = current as NovaSteamLaunchModeCoordinator.Snapshot
        // Ignore results that belong to a superseded launch-mode intent.
        if (snapshot.generation != intentGeneration) return Unit
        // Published before the reload, so the failed flag is set even if
        // setUpDetailLoadOptimization throws.
        activity.steamLaunchModeFailedDelegate.value = snapshot.failed
        // The steam mode comes from profilePreferenceDelegate at this moment, not from the
        // snapshot, and the cast throws if the value is null or not a String. activity is passed
        // both as receiver and as a named argument.
        activity.setUpDetailLoadOptimization(
            recoveryWriteAuthority = recoveryWriteAuthority,
            preflightJob = preflightJob,
            preflightRequestFence = preflightRequestFence,
            preflightGeneration = preflightGeneration,
            activity = activity,
            uiStateDelegate = uiStateDelegate,
            hostCopyWorkingDelegate = hostCopyWorkingDelegate,
            hostCopyLineDelegate = hostCopyLineDelegate,
            currentGameDelegate = currentGameDelegate,
            optimizationStateDelegate = optimizationStateDelegate,
            chosenResolutionDelegate = chosenResolutionDelegate,
            chosenFpsDelegate = chosenFpsDelegate,
            profilePreferenceDelegate = profilePreferenceDelegate,
            chosenCodecDelegate = chosenCodecDelegate,
            preflightedLaunchChoice = preflightedLaunchChoice,
            apiClient = apiClient,
            chosenEncoderBackendDelegate = chosenEncoderBackendDelegate,
            deviceName = deviceName,
            detailHostUuid = detailHostUuid,
            hostCaptureCapabilitiesDelegate = hostCaptureCapabilitiesDelegate,
            pendingLaunchDelegate = pendingLaunchDelegate,
            sdrConsentGeneration = sdrConsentGeneration,
            flushSettled = flushSettled,
            retryPreflight = retryPreflight,
            devicePyroWaveDelegate = devicePyroWaveDelegate,
            devicePyroWaveReasonDelegate = devicePyroWaveReasonDelegate,
            environmentChangingDelegate = environmentChangingDelegate,
            environmentErrorDelegate = environmentErrorDelegate,
            environmentSnapshotDelegate = environmentSnapshotDelegate,
            mangoHudEnabledDelegate = mangoHudEnabledDelegate,
            steamMode = profilePreferenceDelegate.value as String,
        )
        // Unit completes the coroutine; nothing from the reload is returned.
        return Unit
    }
}
