package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import com.calmerix.nova.api.PolarisApiClient
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref

/**
 * Starts the launch that waited in [pendingRef] for the Steam choice, closing the choice
 * ([dialogState]): [keepExisting] mirrors the desktop where Steam runs, [relaunchApps] closes
 * Steam first for a private stream, neither streams privately beside it.
 */
@Suppress("UNUSED_PARAMETER")
fun setUpDetailLaunchConfirmed(
    activity: NovaGameDetailActivity, jobRef: Ref.ObjectRef<Job?>, pendingRef: Ref.ObjectRef<PendingLaunchContext?>,
    fenceRef: Ref.ObjectRef<NovaLaunchPreflightRequestFence?>, counterRef: Ref.LongRef, launchModeState: MutableState<Any?>,
    gameState: MutableState<Any?>, hostId: String, client: PolarisApiClient, detailState: MutableState<Any?>,
    optimizationState: MutableState<Any?>, hostState: MutableState<Any?>, profileState: MutableState<Any?>,
    resolutionState: MutableState<Any?>, errorState: MutableState<Any?>, statusState: MutableState<Any?>,
    busyState: MutableState<Any?>, dialogState: MutableState<Any?>, choiceState: MutableState<Any?>,
    finishState: MutableState<Any?>, relaunchApps: Boolean, keepExisting: Boolean,
) {
    val pending = pendingRef.element ?: return
    pendingRef.element = null
    dialogState.value = null
    activity.startStream(pending.game, pending.optimization, mirrorDesktop = keepExisting, forcePrivateAfterSteamClose = relaunchApps)
}
