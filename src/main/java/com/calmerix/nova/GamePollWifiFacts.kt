/*
 * Runs one background refresh chosen by kind, tagged with the epoch that started it. Kind 0 reads
 * Wi-Fi facts for a Game and posts GamePollWifiFactsLambda to the main thread, which applies them
 * only if the epoch is still current. The pending flag is cleared in finally, even when the read
 * throws. Any other kind fetches a NovaLibraryActivity's active session on the IO dispatcher and
 * stores it only if the refresh gate's generation still equals the epoch.
 */
package com.calmerix.nova

import com.calmerix.nova.ui.NovaLibraryActiveSessionUiState
import com.calmerix.nova.ui.NovaLibraryActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

class GamePollWifiFacts(
    private val kind: Int,
    private val epoch: Long,
    private val target: Any,
) {
    suspend fun run() {
        when (kind) {
            0 -> {
                val game = target as Game
                try {
                    val wifi = DefaultWifiReader.read(game)
                    @Suppress("UNCHECKED_CAST")
                    game.runtimeTasks.runOnMainIfActive(GamePollWifiFactsLambda(epoch, game, wifi) as () -> Unit)
                } finally {
                    game.wifiReadPending.set(false)
                }
            }
            else -> {
                val activity = target as NovaLibraryActivity
                var sessionResult: NovaLibraryActiveSessionUiState? = try {
                    withContext(Dispatchers.IO) {
                        activity.fetchActiveSessionState()
                    } as NovaLibraryActiveSessionUiState?
                } catch (ce: CancellationException) {
                    // Cancellation is rethrown so the coroutine stops rather than being handled as
                    // a fetch failure.
                    throw ce
                } catch (e: Exception) {
                    // The stored session is left unchanged on failure, and the failure is logged
                    // only while this refresh is still current.
                    if (activity.activeSessionRefreshGate.isCurrent(epoch)) {
                        LimeLog.warning("Nova: Failed to refresh active session: ${e.message}")
                    }
                    return
                }
                val refreshGate = activity.activeSessionRefreshGate
                var applied = false
                // Apply the result only if no newer refresh has started meanwhile.
                synchronized(refreshGate.lock) {
                    if (epoch == refreshGate.generation) {
                        activity.activeSession = sessionResult
                        applied = true
                    }
                }
                // Only the refresh that won the gate and found a session schedules follow-ups; a
                // null result clears the stored session and schedules nothing.
                if (applied && sessionResult != null) {
                    activity.scheduleActiveSessionFollowUpRefreshes(epoch, false)
                }
            }
        }
    }
}
