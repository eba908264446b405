package com.calmerix.nova.ui

import com.calmerix.nova.manager.WorkerLaunchContract

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** Keeps Spaces current while polling; failed reads are retried with bounded backoff. */
internal suspend fun NovaLibraryActivity.startSpacesPolling(epoch: Int, stopScope: CoroutineScope) {
    var spacesFailures = 0
    var immediate = true
    while (stopScope.isActive) {
        // Failure backoff: 1 failure gives 15 s, 2 gives 30 s, 3 or more 60 s. The shift tops out
        // at 120 s, which is trimmed to 60 s.
        val delayMs = if (immediate) {
            0L
        } else if (spacesFailures > 0) {
            (15_000L shl (spacesFailures - 1).coerceAtMost(3)).coerceAtMost(60_000L)
        } else {
            // The snapshot is read once so every branch below sees the same value.
            val snapshot = spacesSnapshot
            val intervalMs: Long? = if (snapshot != null && snapshot.enabled) {
                when {
                    snapshot.spaces.isEmpty() -> 30_000L
                    chooseSpaceVisible -> 5_000L
                    else -> {
                        // A single legacy profile app is polled faster.
                        val legacyGame = allGames.singleOrNull()
                            ?.takeIf { WorkerLaunchContract.isLegacyProfileApp(it.id) }
                        if (legacyGame == null) 15_000L else 5_000L
                    }
                }
            } else if (!spacesExpected) {
                null
            } else {
                30_000L
            }
            // Nothing to poll when spaces are neither enabled nor expected.
            intervalMs ?: return
        }
        // The first refresh runs without waiting.
        if (delayMs > 0L) delay(delayMs)
        immediate = false
        // Success resets the backoff, so the next wait follows the snapshot state again.
        spacesFailures = if (refreshSpaces(epoch)) 0 else spacesFailures + 1
    }
}
