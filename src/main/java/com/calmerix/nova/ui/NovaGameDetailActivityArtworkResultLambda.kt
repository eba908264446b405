/*
 * Feeds the result of an artwork mutation back into the detail screen's Compose state, with
 * classId choosing the mutation: 0 for refresh, 1 for clear, and any other value for apply. Each
 * branch first asks the activity whether artwork UI may still be published. A committed result
 * that carries a manifest goes to setUpDetailAcceptArtwork. A rejected or failed result is reduced
 * into the studio state as a failure action with a localized message.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import com.calmerix.nova.pre.R
import com.calmerix.nova.shared.polaris.model.PolarisGame

// For kind 0 the first state holds the game and the second the studio state;
// for the other kinds the first state holds the studio state and the second the game.
internal class NovaGameDetailActivityArtworkResultLambda(
    private val activity: NovaGameDetailActivity,
    private val gameState: MutableState<Any?>,
    private val studioState: MutableState<Any?>,
    private val artworkSelectionState: MutableState<Any?>,
    private val artworkProgressState: MutableState<Any?>,
    private val classId: Int,
) : (NovaArtworkMutationResult) -> Unit {
    override fun invoke(p1: NovaArtworkMutationResult) {
        // Every branch returns without touching any state when canPublishArtworkMutationUi is
        // false, so a result that arrives after the screen stops accepting artwork updates is
        // dropped.
        when (classId) {
            0 -> {
                // Result of an artwork refresh
                if (!activity.canPublishArtworkMutationUi()) return
                when (p1) {
                    is NovaArtworkMutationResult.Committed -> {
                        // A committed game whose artwork is null is ignored, and the studio state
                        // keeps whatever working flag and message it already had.
                        val committedManifest = p1.game.artwork ?: return
                        // The manifest is compared by equality against the game currently shown.
                        // If a refresh returns the manifest already displayed, only working is set
                        // to false and the message is cleared, and nothing new is accepted.
                        if (committedManifest == (gameState.value as PolarisGame).artwork) {
                            studioState.value = (studioState.value as NovaArtworkStudioState).copy(working = false, message = null)
                        } else {
                            // The studio state is passed before the game state here. Kinds 1 and 2
                            // do the same through their swapped fields, so
                            // setUpDetailAcceptArtwork always gets studio state first and game
                            // state second.
                            NovaGameDetailActivity.setUpDetailAcceptArtwork(
                                activity, studioState, gameState, artworkSelectionState,
                                artworkProgressState, committedManifest,
                            )
                        }
                    }
                    // Rejected and Failed are treated alike and go through reduce rather than a
                    // direct copy, so the reducer decides how working and message change.
                    NovaArtworkMutationResult.Rejected, NovaArtworkMutationResult.Failed -> {
                        studioState.value = (studioState.value as NovaArtworkStudioState).reduce(
                            NovaArtworkStudioAction.Failed(activity.getString(R.string.nova_artwork_refresh_failed))
                        )
                    }
                    else -> {
                        throw NoWhenBranchMatchedException()
                    }
                }
            }
            1 -> {
                // Result of clear mutation
                if (!activity.canPublishArtworkMutationUi()) return
                when (p1) {
                    is NovaArtworkMutationResult.Committed -> {
                        val manifest = p1.game.artwork ?: return
                        // For this kind gameState holds the studio state, as the class comment
                        // says, so the argument order matches what kind 0 passes.
                        NovaGameDetailActivity.setUpDetailAcceptArtwork(
                            activity, gameState, studioState, artworkSelectionState,
                            artworkProgressState, manifest,
                        )
                    }
                    NovaArtworkMutationResult.Rejected, NovaArtworkMutationResult.Failed -> {
                        // The cast is to NovaArtworkStudioState because for this kind the first
                        // state holds the studio state, not the game.
                        gameState.value = (gameState.value as NovaArtworkStudioState).reduce(
                            NovaArtworkStudioAction.Failed(activity.getString(R.string.nova_artwork_clear_failed))
                        )
                    }
                    else -> {
                        throw NoWhenBranchMatchedException()
                    }
                }
            }
            else -> {
                // Result of an artwork apply
                if (!activity.canPublishArtworkMutationUi()) return
                when (p1) {
                    is NovaArtworkMutationResult.Committed -> {
                        val manifest2 = p1.game.artwork ?: return
                        NovaGameDetailActivity.setUpDetailAcceptArtwork(
                            activity, gameState, studioState, artworkSelectionState,
                            artworkProgressState, manifest2,
                        )
                    }
                    NovaArtworkMutationResult.Rejected, NovaArtworkMutationResult.Failed -> {
                        // Apply failures use ApplyFailed instead of Failed, which lets the reducer
                        // tell a failed apply apart from a failed refresh or clear.
                        gameState.value = (gameState.value as NovaArtworkStudioState).reduce(
                            NovaArtworkStudioAction.ApplyFailed(activity.getString(R.string.nova_artwork_apply_failed))
                        )
                    }
                    else -> {
                        throw NoWhenBranchMatchedException()
                    }
                }
            }
        }
    }
}
