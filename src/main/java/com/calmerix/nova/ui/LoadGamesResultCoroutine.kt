/*
 * Suspending helpers for the library screen that read through the activity's API client and
 * session state. They assemble the library load result and clear an end-of-session status that no
 * longer matches.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.LimeLog
import com.calmerix.nova.api.PolarisApiClient

suspend fun loadGamesResultCoroutine(activity: NovaLibraryActivity): LibraryLoadResult {
    // A failure while paging games propagates to the caller. A failure fetching client settings
    // only degrades that field to null.
    val games = PolarisApiClient.paginateAllGames(activity.apiClient::getGames)
    val clientSettings = try {
        activity.apiClient.getClientSettings()
    } catch (e: Exception) {
        LimeLog.warning("Nova: Failed to load client settings: ${e.message}")
        null
    }

    return LibraryLoadResult(games, clientSettings)
}

// Drops the end-of-session status once it no longer belongs to the active session
suspend fun clearStaleEndStatusCoroutine(activity: NovaLibraryActivity) {
    val end = activity.end
    if (end.status != null) {
        val statusGameId = end.status?.gameId
        val activeGameId = activity.activeSession?.gameId
        // With no active session, activeGameId is null, so any status carrying a game id is
        // cleared.
        if (statusGameId != activeGameId) {
            end.status = null
        }
    }
}

suspend fun queryActiveSessionCoroutine(activity: NovaLibraryActivity) = activity.queryActiveSession()

suspend fun loadSpacesCoroutine(activity: NovaLibraryActivity) = activity.apiClient.getSpaces()
