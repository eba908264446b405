package com.calmerix.nova.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** Periodically re-reads the game library while no other library work is running, backing off after failures. */
internal suspend fun NovaLibraryActivity.startLibraryPolling(epoch: Int, stopScope: CoroutineScope) {
    var libraryFailures = 0
    if (!stopScope.isActive) return
    // The first read is not delayed.
    delay(0L)
    while (true) {
        // A newer polling epoch supersedes this worker.
        if (epoch != libraryPollEpoch) return

        val busy = isInitialLoading || isRefreshing || choosingSpace || spaceOpenPending
        // Busy rounds leave the failure count unchanged, so backoff neither grows nor resets.
        if (!busy) {
            // Skip while loading, refreshing, or choosing/opening a space.
            libraryFailures = if (readLibraryQuietly(epoch, libraryFailures)) 0 else libraryFailures + 1
        }
        // Stop if the scope was cancelled while reading.
        if (!stopScope.isActive) return
        // Backoff: 0 failures gives 30 s, 1 failure 60 s, and 2 or more 120 s. The exponent cap
        // also keeps the shift small.
        val exponent = if (libraryFailures > 0) libraryFailures.coerceAtMost(2) else 0
        val deferred = (if (libraryFailures > 0) 30_000L shl exponent else 30_000L)
            .coerceAtMost(120_000L)
        delay(deferred)
    }
}
