package com.calmerix.nova.ui

import com.calmerix.nova.shared.polaris.model.PolarisGame

/** Resumes (kind 0) or ends (any other kind) the active session when it matches the game detail request. */
class GameDetailSessionAction(
    private val request: String,
    private val game: PolarisGame,
    private val activity: NovaLibraryActivity,
    private val kind: Int,
) : (NovaLibraryActiveSessionUiState?) -> Unit {
    override fun invoke(session: NovaLibraryActiveSessionUiState?) {
        // A null session or one that doesn't match this request does nothing, so a detail screen
        // never resumes or ends another game's session.
        if (session == null) return
        val matching = session.takeIf { NovaLibraryActivity.sessionMatchesRequest(request, game, it) } ?: return
        when (kind) {
            0 -> activity.resumeActiveSession(matching)
            else -> activity.endActiveSession(matching)
        }
    }
}
