/*
 * Runs one library refresh: it loads the library off the main thread, publishes the games to the
 * artwork view model under this refresh's token, and adopts them as the activity's game list when
 * the view model runs the commit callback. Errors are reported, and the loading flags cleared,
 * only for a refresh that has settled.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.LimeLog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoadGamesAction(
    private val forceRefresh: Boolean,
    private val replaceLibrary: Boolean,
    private val token: NovaArtworkLibraryRefreshToken,
    private val activity: NovaLibraryActivity,
) {
    suspend operator fun invoke() {
        // Set once this refresh has settled; the loading indicators are cleared only then.
        var settled = false
        try {
            // Loading runs on the IO dispatcher, and control comes back to the caller's context
            // before any activity field is written.
            val loadResult =
                withContext(Dispatchers.IO) { activity.loadLibraryResult() }

            // A forced refresh that keeps the current library clears cached covers first; a
            // refresh that replaces the library skips this.
            if (forceRefresh && !replaceLibrary) {
                activity.apiClient.clearCoverCache()
            }

            activity.artworkLibraryUpdateViewModel.publishRefresh(
                token = token,
                baseline = loadResult.games,
            ) {
                settled = true
                activity.allGames = loadResult.games
            }
        } catch (cancelled: CancellationException) {
            // A cancelled refresh still discards its pending publish, and a true result marks it
            // settled so that the finally block clears the flags before the cancellation is
            // rethrown.
            settled =
                activity.artworkLibraryUpdateViewModel.discardRefresh(token) || settled
            throw cancelled
        } catch (e: Exception) {
            settled =
                activity.artworkLibraryUpdateViewModel.discardRefresh(token) || settled
            if (settled) {
                val message = e.localizedMessage ?: e.javaClass.simpleName
                activity.loadErrorMessage = message
                LimeLog.severe("Nova: Failed to load games: ${e.message}")
                // With no games shown and no active session, the failure is only stored in
                // loadErrorMessage and logged here.
                if (activity.allGames.isNotEmpty() || activity.activeSession != null) {
                    activity.showRefreshFailed(message)
                }
            }
        } finally {
            if (settled) {
                activity.initialLoading = false
                activity.refreshing = false
            }
        }
    }
}
