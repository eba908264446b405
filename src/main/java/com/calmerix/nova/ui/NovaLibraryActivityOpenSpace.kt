/*
 * Re-checks the selected space and then the active session before a game is opened, and ends by
 * showing the game's detail, resuming the session or reporting an error. run does both checks on
 * the activity's spacesIo scope through withinDeadline. After each check it compares openEpoch
 * with activity.spaceOpenEpoch, so a newer open request takes over without any message from this
 * one. finishOpen runs last in every case and hands control back to spaces polling.
 */
package com.calmerix.nova.ui

import androidx.lifecycle.Lifecycle
import com.calmerix.nova.pre.R
import com.calmerix.nova.shared.polaris.model.PolarisGame
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull

class NovaLibraryActivityOpenSpace(
    private val activity: NovaLibraryActivity,
    private val game: PolarisGame,
    private val openEpoch: Int,
    private val expected: String,
) {
    suspend fun run() {
        try {
            // Both checks share this one 12-second deadline, so the session check only gets the
            // time the space check left over.
            val deadline = System.nanoTime() + 12.seconds.inWholeNanoseconds
            val checked =
                withinDeadline(
                    activity = activity,
                    deadlineNanos = deadline,
                ) { activity.spaceCheckCurrent(checkSessions = false) }
            // A newer open request has taken over.
            if (openEpoch != activity.spaceOpenEpoch) return
            // A null here means the space check ran out of time. A check that failed with an
            // exception comes back as a failed Result, and getOrThrow rethrows it into the generic
            // catch below.
            if (checked == null) {
                activity.setLaunchErrorMessage(activity.getString(R.string.nova_space_check_timed_out))
            } else {
                val spaces = checked.getOrThrow()
                activity.spacesSnapshot = spaces
                activity.setSpacesChecked(true)
                activity.setSpacesError(null)
                // The open is refused if the selection no longer equals expected or if
                // spaceOpenable rejects the snapshot. A null snapshot with a non-null expected
                // fails the first test.
                if (spaces?.selectedId != expected || spaces?.let(NovaLibraryActivity::spaceOpenable) == false) {
                    activity.setLaunchErrorMessage(activity.getString(R.string.nova_space_status_changed))
                } else {
                    val active =
                        withinDeadline(
                            activity = activity,
                            deadlineNanos = deadline,
                        ) { activity.activeSessionUiStateCurrent() }
                    if (openEpoch != activity.spaceOpenEpoch) return
                    val lifecycle = activity.lifecycle
                    if (activity.isFinishing || activity.isDestroyed || !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        // The activity is no longer in the foreground, so nothing is shown.
                    } else if (active == null) {
                        activity.setLaunchErrorMessage(activity.getString(R.string.nova_space_check_timed_out))
                    } else {
                        when (NovaSpaceUiState.availability(game, active.getOrThrow())) {
                            NovaSpaceUiState.SpaceLaunchAvailability.Launchable ->
                                activity.showDetail(game)
                            NovaSpaceUiState.SpaceLaunchAvailability.ActiveHere ->
                                activity.resumeActiveSession(requireNotNull(active.getOrThrow()))
                            NovaSpaceUiState.SpaceLaunchAvailability.ActiveElsewhere -> {
                                activity.setActiveSession(active.getOrThrow())
                                activity.setLaunchErrorMessage(activity.getString(R.string.nova_space_in_use))
                            }
                        }
                    }
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops, and the finally block still runs.
            throw e
        } catch (e: Exception) {
            // Only the current request may mark spaces as unchecked, so a stale request cannot
            // overwrite newer state.
            if (openEpoch == activity.spaceOpenEpoch) {
                activity.setSpacesChecked(false)
                activity.setSpacesError(activity.getString(R.string.nova_space_check_failed))
            }
        } finally {
            finishOpen(openEpoch, activity.lifecycle)
        }
    }

    private suspend fun <T> withinDeadline(
        activity: NovaLibraryActivity,
        deadlineNanos: Long,
        check: () -> T,
    ): Result<T>? {
        // runCatching turns exceptions from check into a failed Result. On timeout only the await
        // is given up, and the async call itself is not cancelled here.
        val call = activity.spacesIo.async { runCatching { check() } }
        // The remaining time in milliseconds is floored at 1, so a deadline that has already
        // passed (for example -5 ms) still gives a positive timeout.
        val remaining = (deadlineNanos - System.nanoTime()) / 1_000_000
        return withTimeoutOrNull(if (remaining < 1L) 1L else remaining) { call.await() }
    }

    private fun finishOpen(
        epoch: Int,
        lifecycle: Lifecycle,
    ) {
        // A stale request leaves the job, the pending flag and polling to the request that
        // replaced it.
        if (epoch == activity.spaceOpenEpoch) {
            activity.spaceOpenJob = null
            activity.setSpaceOpenPending(false)
            // Polling restarts only while the activity is at least resumed.
            if (lifecycle.currentState >= Lifecycle.State.RESUMED) {
                activity.startSpacesPolling()
            }
        }
    }
}
