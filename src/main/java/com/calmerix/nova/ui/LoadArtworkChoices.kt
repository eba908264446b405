/*
 * Fetches the artwork choices a provider offers for one match candidate and kind, then feeds the
 * outcome to the artwork studio state as a loaded or failed action tagged with the caller's
 * generation.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisArtworkMatchCandidate
import com.calmerix.nova.pre.R
import com.calmerix.nova.shared.polaris.model.PolarisGame
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadArtworkChoices(
    candidate: PolarisArtworkMatchCandidate,
    normalizedKind: String,
    activity: NovaGameDetailActivity,
    generation: Long,
    apiClient: PolarisApiClient,
    currentGame: MutableState<PolarisGame>,
    artworkState: MutableState<NovaArtworkStudioState>,
) {
    try {
        val choices =
            withContext(Dispatchers.IO) {
                // The network call runs on the IO dispatcher; getOrThrow turns a failed Result
                // into an exception for the catch below.
                apiClient
                    .listArtworkChoices(
                        providerId = candidate.provider,
                        externalId = candidate.providerGameId,
                        kind = normalizedKind,
                        titleId = currentGame.value.id,
                    ).getOrThrow()
            }
        artworkState.value =
            artworkState.value.reduce(
                NovaArtworkStudioAction.ChoicesLoaded(
                    candidate = candidate,
                    kind = normalizedKind,
                    choices = choices,
                    status =
                        if (choices.isEmpty()) {
                            activity.getString(R.string.nova_artwork_no_choices)
                        } else {
                            ""
                        },
                    generation = generation,
                ),
            )
    } catch (cancelled: CancellationException) {
        // Cancellation is rethrown before the general catch so a cancelled load is not recorded as
        // a failure.
        throw cancelled
    } catch (failure: Exception) {
        // Any other exception, from the call, the string lookup or reduce, becomes ChoicesFailed
        // with the same candidate, kind and generation.
        artworkState.value =
            artworkState.value.reduce(
                NovaArtworkStudioAction.ChoicesFailed(
                    message = activity.getString(R.string.nova_artwork_choices_failed),
                    candidate = candidate,
                    kind = normalizedKind,
                    generation = generation,
                ),
            )
    }
}
