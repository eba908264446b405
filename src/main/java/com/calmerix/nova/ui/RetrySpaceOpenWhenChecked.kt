/*
 * Suspends until the activity is started, then checks every 200 ms, for at most 6 seconds, whether
 * the spaces check has settled. It then drops the attempt if it is stale or the screen is not
 * resumed, looks up the target, and either sets an error message for timeout, missing target or
 * changed status, or calls openSpace.
 */
package com.calmerix.nova.ui

import androidx.lifecycle.Lifecycle

import com.calmerix.nova.manager.WorkerLaunchContract
import com.calmerix.nova.pre.R

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

/**
 * Retries opening a space once the spaces check has settled or a bounded grace window has passed.
 * The attempt opens only if the same target is still listed and the spaces status still allows it.
 */
internal suspend fun NovaLibraryActivity.retrySpaceOpenWhenChecked(
    epoch: Int,
    identity: String,
) {
    // The 6-second deadline is measured from this point, so time spent stopped does not count.
    lifecycle.currentStateFlow.first { it.isAtLeast(Lifecycle.State.STARTED) }
    val deadlineNanos = System.nanoTime() + 6_000_000_000L
    while (
        (!spacesChecked || isInitialLoading || isRefreshing) &&
        System.nanoTime() < deadlineNanos
    ) {
        delay(200L)
    }
    // A changed spaceOpenEpoch means a newer attempt replaced this one, so it returns without a
    // message.
    if (
        epoch != spaceOpenEpoch ||
        isFinishing ||
        isDestroyed ||
        !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
    ) return

    val game = allGames.firstOrNull { candidate ->
        val candidateId = candidate.id
        // A profile app matches on the exact identity, or, when both are legacy profile apps, on
        // that alone.
        val isSelectedProfile = WorkerLaunchContract.isProfileApp(candidateId) && (
            candidateId == identity ||
                (
                    WorkerLaunchContract.isLegacyProfileApp(identity) &&
                        WorkerLaunchContract.isLegacyProfileApp(candidateId)
                    )
            )
        isSelectedProfile
    }
    // Still unsettled here means the loop ended on the deadline.
    if (!spacesChecked || isInitialLoading || isRefreshing) {
        launchErrorMessage = getString(R.string.nova_space_check_timed_out)
        return
    }
    if (game == null) {
        launchErrorMessage = getString(R.string.nova_space_retry_target_missing)
        return
    }
    if (
        choosingSpace ||
        spaceOpenPending ||
        spacesSnapshot?.let { !NovaLibraryActivity.spaceOpenable(it) } == true
    ) {
        launchErrorMessage = getString(R.string.nova_space_status_changed)
        return
    }
    openSpace(game)
}
