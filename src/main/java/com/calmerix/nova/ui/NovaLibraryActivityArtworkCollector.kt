/*
 * Applies each artwork update snapshot to the activity: it always copies the update state, and it
 * merges committed artwork into the game list only when the snapshot carries some.
 */
package com.calmerix.nova.ui

import kotlinx.coroutines.flow.FlowCollector

internal class NovaLibraryActivityArtworkCollector(
    private val activity: NovaLibraryActivity,
) : FlowCollector<NovaArtworkLibraryUpdateSnapshot> {
    override suspend fun emit(snapshot: NovaArtworkLibraryUpdateSnapshot) {
        activity.artworkLibraryUpdateState = snapshot.state
        // The merge reads committed artwork from the coordinator's current snapshot value, not
        // from the emitted snapshot.
        if (snapshot.committedArtwork.isNotEmpty()) {
            activity.allGames =
                NovaArtworkLibraryUpdateCoordinator.mergeArtwork(
                    activity.allGames,
                    activity.artworkLibraryUpdateViewModel.coordinator.snapshot.value
                        .committedArtwork,
                )
        }
    }
}
