/*
 * Handles the user choosing a Steam launch mode on the game detail screen. When the normalized
 * mode differs from the current one, it updates the game and dependent UI state and reruns the
 * launch recheck. It then bumps the fence generation, cancels in-flight launch work and records
 * the mode as a pending intent on the launch view model's steamLaunchMode coordinator under its
 * lock. It starts that coordinator's background job if none is active, then replaces any earlier
 * selection coroutine with a new one on the activity's lifecycle scope, tagged with the generation
 * from the commit.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.preferences.NovaTierRuntimeCoroutine
import com.calmerix.nova.shared.polaris.model.PolarisGame
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class NovaGameDetailActivitySteamLaunchModeLambda(
    private val mode: String,
    private val fence: NovaLaunchPreflightRequestFence,
    private val steamLaunchJob: Ref.ObjectRef<Job?>,
    private val preflightJob: Ref.ObjectRef<Job?>,
    private val pendingJob: Ref.ObjectRef<Job?>,
    private val activity: NovaGameDetailActivity,
    private val selectJob: Ref.ObjectRef<Job?>,
    private val gameState: MutableState<PolarisGame>,
    private val uiState: MutableState<Any>,
    private val detailState: MutableState<Any>,
    private val recheckResult: MutableState<Any>,
    private val preflightState: MutableState<Any>,
    private val launchState: MutableState<Any>,
    private val statusState: MutableState<Any?>,
    private val pendingLaunch: Ref.ObjectRef<Any?>,
    private val generationRef: Ref.LongRef,
    private val artworkState: MutableState<Any?>,
    private val artworkFlag: MutableState<Any?>,
    private val artworkJob: Ref.ObjectRef<Job?>,
    private val apiClient: PolarisApiClient,
    private val titleState: MutableState<Any?>,
    private val steamAppId: String,
    private val gameTitle: String,
    private val artworkDraft: MutableState<Any?>,
    private val artworkLoading: MutableState<Any?>,
    private val artworkRequest: Ref.ObjectRef<Any?>,
    private val artworkPublishJob: Ref.ObjectRef<Job?>,
    private val frameRateJob: Ref.ObjectRef<Job?>,
    private val frameRateState: MutableState<Any?>,
    private val streamState: MutableState<Any?>,
    private val hdrState: MutableState<Any?>,
    private val resolutionState: MutableState<Any?>,
    private val bitrateState: MutableState<Any?>,
    private val audioState: MutableState<Any?>,
) : () -> Unit {
    override fun invoke() {
        // The mode is normalized first, so the comparison and every value stored below use the
        // normalized form.
        val resolved = PolarisGame.SteamLaunchContract.normalizeMode(mode)
        // A game with no steamLaunch counts as "direct". Choosing the mode that is already in
        // effect does nothing at all: no state changes, no cancellations and no new jobs.
        if (resolved != (gameState.value.steamLaunch?.mode ?: "direct")) {
            // Only the mode is replaced; when steamLaunch is null the copy leaves it null.
            gameState.value = gameState.value.copy(steamLaunch = gameState.value.steamLaunch?.copy(mode = resolved))
            // The UI state is rebuilt from the updated game before the recheck, so the recheck is
            // given uiState that already reflects the new mode.
            NovaGameDetailActivity.setUpDetailRefreshUiState(activity, uiState, gameState, detailState)
            recheckResult.value = NovaGameDetailActivity.setUpDetailRecheckState(activity, recheckResult, preflightState, launchState, uiState, statusState)
            // Raising the fence generation marks preflight requests started earlier as stale.
            // steamLaunchJob and preflightJob are then cancelled and cleared, while pendingJob is
            // only dropped, not cancelled.
            fence.generation += 1L
            steamLaunchJob.element?.cancel()
            steamLaunchJob.element = null
            preflightJob.element?.cancel()
            preflightJob.element = null
            pendingJob.element = null
            val steamLaunchMode: NovaSteamLaunchModeCoordinator = activity.launchViewModel.steamLaunchMode
            // Record the requested mode and start the background persist job if none is running.
            val generation = synchronized(steamLaunchMode.mMessageView) {
                val intentRequest = steamLaunchMode.mTmpDisplayFrame as NovaSteamLaunchModeIntentTracker
                // pendingMode and generation are written together inside the lock, so the Commit
                // built from them pairs this mode with its own generation. For example, a
                // generation of 4 becomes 5, and the Commit carries mode and 5.
                intentRequest.pendingMode = resolved
                intentRequest.generation += 1L
                val anchorDecoration = steamLaunchMode.mTmpDisplayFrame as NovaSteamLaunchModeIntentTracker
                // The tracker is read back to build the commit; the throw happens only if
                // pendingMode is null after the write above.
                val commit: NovaSteamLaunchModeIntentTracker.Commit = anchorDecoration.pendingMode?.let {
                    NovaSteamLaunchModeIntentTracker.Commit(it, anchorDecoration.generation)
                } ?: throw IllegalStateException("Required value was null.")
                steamLaunchMode.mTmpAnchorPos = NovaSteamLaunchModeCoordinator.Snapshot(commit.generation, resolved, true, false)
                val activeAnchor = steamLaunchMode.mTmpAppPos as Job?
                if (activeAnchor == null || !activeAnchor.isActive) {
                    steamLaunchMode.mTmpAppPos = (steamLaunchMode.mContext as CoroutineScope).launch(
                        block = NovaTierRuntimeCoroutine(steamLaunchMode, null, 19),
                    )
                }
                // The lock block yields the commit's generation, which is passed to the selection
                // coroutine below.
                commit.generation
            }
            // The earlier failure flag is cleared before the new selection starts.
            activity.steamLaunchModeFailed = false
            // At most one selection coroutine is kept: the previous one is cancelled before the
            // new one replaces it in selectJob.
            selectJob.element?.cancel()
            selectJob.element = activity.lifecycleScope.launch(
                block = NovaGameDetailActivitySetUpDetailSelectSteamLaunchMode(
                    generation, activity, gameState, uiState, detailState, pendingLaunch, steamLaunchJob, fence,
                    generationRef, artworkState, artworkFlag, recheckResult, preflightState, launchState,
                    statusState, artworkJob, apiClient, titleState, steamAppId, gameTitle, artworkDraft,
                    artworkLoading, artworkRequest, artworkPublishJob, frameRateJob, frameRateState, streamState,
                    hdrState, resolutionState, bitrateState, audioState, null,
                ),
            )
        }
    }
}
