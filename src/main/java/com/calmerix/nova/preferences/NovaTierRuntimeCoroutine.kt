package com.calmerix.nova.preferences

import com.calmerix.nova.ui.NovaSteamLaunchModeCoordinator
import com.calmerix.nova.ui.NovaSteamLaunchModeIntentTracker
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine bodies that [classId] picks. 19: the Steam launch mode coordinator's persist job - keeps the mode
 * asked for last, and again while a newer one came meanwhile; the coordinator's snapshot then tells whether the
 * latest request was kept.
 */
internal class NovaTierRuntimeCoroutine(
    private val first: Any?,
    completion: Continuation<*>?,
    private val classId: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (classId) {
            19 -> {
                val coordinator = first as NovaSteamLaunchModeCoordinator
                val tracker = coordinator.mTmpDisplayFrame
                while (true) {
                    val commit = synchronized(coordinator.mMessageView) {
                        tracker.pendingMode?.let { NovaSteamLaunchModeIntentTracker.Commit(it, tracker.generation) }
                    } ?: return
                    val kept = runCatching { coordinator.persist(commit) }.getOrDefault(false)
                    synchronized(coordinator.mMessageView) {
                        if (tracker.generation == commit.generation) {
                            tracker.pendingMode = null
                            if (kept) tracker.confirmedMode = commit.mode
                            coordinator.mTmpAnchorPos = NovaSteamLaunchModeCoordinator.Snapshot(commit.generation, commit.mode as String, false, !kept)
                        }
                    }
                }
            }
        }
    }
}
