/*
 * At each delay in ACTIVE_SESSION_RESUME_REFRESH_DELAYS_MS, reloads the active session on the IO
 * dispatcher and publishes it only while its generation is still current.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.LimeLog

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun NovaLibraryActivity.scheduleActiveSessionFollowUpRefreshes(
    generation: Long,
    clearOnly: Boolean,
) {
    for (delayMs in NovaLibraryActivity.ACTIVE_SESSION_RESUME_REFRESH_DELAYS_MS) {
        delay(delayMs)
        val loaded: NovaLibraryActiveSessionUiState? = try {
            withContext(
                Dispatchers.IO,
            ) { loadActiveSession() }
        } catch (cause: CancellationException) {
            // Cancellation is rethrown so it is not logged and retried as a failed load.
            throw cause
        } catch (cause: Exception) {
            // Only the current generation logs, and a failed load moves on to the next delay.
            if (activeSessionRefreshGate.isCurrent(generation)) {
                LimeLog.logger.warning(
                    "Nova: Failed to refresh active session after stream return: " +
                        cause.message,
                )
            }
            continue
        }

        if (clearOnly && loaded != null) {
            // Clear-only refreshes publish only an empty result; a found session is left as is.
            if (!activeSessionRefreshGate.isCurrent(generation)) return
            continue
        }
        // The generation check and the write share the gate lock, so a newer generation's result
        // cannot be overwritten.
        val published = synchronized(activeSessionRefreshGate.lock) {
            if (generation != activeSessionRefreshGate.generation) {
                false
            } else {
                activeSession = loaded
                true
            }
        }
        // Stops once superseded or once an empty session is published; a found session keeps
        // refreshing at the later delays.
        if (!published || loaded == null) return
    }
}
