/*
 * Handles three artwork studio inputs, picked by classId: a text search, the choice of a matching
 * candidate and the choice of an artwork kind. Each branch first reduces studioState with the
 * matching action. It then either starts a search coroutine on the activity's lifecycle scope or
 * loads artwork choices for a candidate into choicesState, and returns Unit.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope

import com.calmerix.nova.ArtworkSearchCoroutine
import com.calmerix.nova.api.PolarisArtworkMatchCandidate

import kotlinx.coroutines.launch

/** Artwork search (0), identity selection (1) and artwork kind selection (other). */
class ArtworkStudioSelectors private constructor(
    private val activity: NovaGameDetailActivity,
    private val studioState: MutableState<NovaArtworkStudioState>,
    private val client: com.calmerix.nova.api.PolarisApiClient,
    private val choicesState: MutableState<List<PolarisArtworkMatchCandidate>>,
    private val classId: Int,
) : Function1<Any?, Any?> {

    /**
     * Defaults classId to 0, the search branch.
     */
    constructor(
        activity: NovaGameDetailActivity,
        studioState: MutableState<NovaArtworkStudioState>,
        client: com.calmerix.nova.api.PolarisApiClient,
        choicesState: MutableState<List<PolarisArtworkMatchCandidate>>,
    ) : this(activity, studioState, client, choicesState, 0)

    /**
     * Takes the studio state before the activity, plus an explicit classId.
     */
    constructor(
        studioState: MutableState<NovaArtworkStudioState>,
        activity: NovaGameDetailActivity,
        client: com.calmerix.nova.api.PolarisApiClient,
        choicesState: MutableState<List<PolarisArtworkMatchCandidate>>,
        classId: Int,
    ) : this(activity, studioState, client, choicesState, classId)

    override fun invoke(obj: Any?): Any? {
        when (classId) {
            0 -> {
                val query = obj as String
                // The search-loading state is set before the coroutine is launched, so it is
                // already in place when the search begins.
                studioState.value = studioState.value.reduce(NovaArtworkStudioAction.SearchLoading)
                // lifecycleScope cancels the search when the activity's lifecycle is destroyed.
                activity.lifecycleScope.launch(
                    block = ArtworkSearchCoroutine(
                        activity,
                        client,
                        query,
                        choicesState,
                        studioState,
                        null,
                        11,
                    )
                )
            }
            1 -> {
                val candidate = obj as PolarisArtworkMatchCandidate
                studioState.value = studioState.value.reduce(
                    NovaArtworkStudioAction.IdentitySelected(candidate)
                )
                // Choosing a candidate loads its choices for the poster kind.
                NovaGameDetailActivity.`setUpDetail$loadArtworkChoices`(
                    activity,
                    studioState,
                    client,
                    choicesState,
                    candidate,
                    "poster",
                )
            }
            else -> {
                val str = obj as String
                studioState.value = studioState.value.reduce(NovaArtworkStudioAction.KindSelected(str))
                // selectedCandidate is read after the kind reduce, so it reflects the updated
                // state; with no candidate selected only the kind changes and no choices are
                // loaded.
                val candidate2 = studioState.value.selectedCandidate
                if (candidate2 != null) {
                    NovaGameDetailActivity.`setUpDetail$loadArtworkChoices`(
                        activity,
                        studioState,
                        client,
                        choicesState,
                        candidate2,
                        str,
                    )
                }
            }
        }
        return Unit
    }
}
