package com.calmerix.nova.ui

import com.calmerix.nova.preferences.NovaSettingsViewModel
import kotlinx.coroutines.sync.withLock

/** The host's Spaces as the detail screen last read them; the preflight and launch name the same holder so. */
typealias PolarisHostMediaSnapshot = com.calmerix.nova.api.PolarisSpaces

/** Waits until the stream setting writes queued so far have been saved. */
suspend fun NovaSettingsViewModel.awaitStreamWrites() {
    stateMutex.withLock { streamCompletions.values.toList() }.forEach { it.await() }
}
