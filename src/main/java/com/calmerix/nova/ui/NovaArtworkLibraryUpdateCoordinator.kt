package com.calmerix.nova.ui

import com.calmerix.nova.shared.polaris.model.ArtworkAssets
import com.calmerix.nova.shared.polaris.model.PolarisGame
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Where the library's artwork update stands, as its options page shows it. */
sealed interface NovaArtworkLibraryUpdateUiState {
    data object Idle : NovaArtworkLibraryUpdateUiState

    /** [cancelling] once a cancel was asked for; the job winds down with the progress it had. */
    data class Running(val progress: NovaArtworkLibraryUpdater.Progress?, val cancelling: Boolean) : NovaArtworkLibraryUpdateUiState

    /** The update went through every game; [summary] counts them and names the failed ones. */
    data class Complete(val summary: NovaArtworkLibraryUpdater.Summary) : NovaArtworkLibraryUpdateUiState

    /** The update was cancelled after [progress]. */
    data class Cancelled(val progress: NovaArtworkLibraryUpdater.Progress) : NovaArtworkLibraryUpdateUiState

    /** The update stopped: the host offers no artwork update, or it failed. */
    data class Failed(val reason: Reason) : NovaArtworkLibraryUpdateUiState {
        enum class Reason { UNAVAILABLE, FAILED }
    }
}

/** [committedArtwork]: the artwork the update has committed so far, by game id. */
data class NovaArtworkLibraryUpdateSnapshot(val state: NovaArtworkLibraryUpdateUiState = NovaArtworkLibraryUpdateUiState.Idle,
    val committedArtwork: Map<String, ArtworkAssets> = emptyMap())

/**
 * Owns the running artwork update of the library: its job (changed only under [runLock]) and the
 * snapshot its page reads. A cancel (NovaQuickMenuOpenAction case 10) drops the job's ownership,
 * marks the update cancelling and cancels the job.
 */
class NovaArtworkLibraryUpdateCoordinator {
    val runLock = Any()
    var activeJob: Job? = null
    val _snapshot = MutableStateFlow(NovaArtworkLibraryUpdateSnapshot())
    val snapshot: StateFlow<NovaArtworkLibraryUpdateSnapshot> get() = _snapshot

    /** Set when a cancel came; an update that has not started its job yet must not start it. */
    @Volatile var admissionCancelled = false

    fun onCancelAdmissionAttempt() { admissionCancelled = true }

    /** Under [runLock]: the job no longer owns the update. */
    fun onCancelOwnershipLocked() { activeJob = null }

    companion object {
        /** [games] with the committed artwork of each game that has some. */
        @JvmStatic
        fun mergeArtwork(games: List<PolarisGame>, artwork: Map<String, ArtworkAssets>): List<PolarisGame> =
            games.map { game -> artwork[game.id]?.let { game.copy(artwork = it) } ?: game }
    }
}
