package com.calmerix.nova.ui

import kotlinx.coroutines.delay

// Refreshes the host connection 3 s before the deadline, then revalidates the launch profile at it.
internal suspend fun NovaGameDetailActivity.keepHostAlive(startedMs: Long) {
    // Clamped so a value under 3000 refreshes at once; e.g. 10000 waits 7000, then 3000.
    val firstMs = (startedMs - 3000L).coerceAtLeast(0)
    delay(firstMs)
    refreshHostConnection()
    delay((startedMs - firstMs).coerceAtLeast(0))
    revalidateLaunchProfile()
}
