package com.calmerix.nova

import androidx.compose.runtime.MutableState
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisArtworkMatchCandidate
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.NovaArtworkStudioAction
import com.calmerix.nova.ui.NovaArtworkStudioState
import com.calmerix.nova.ui.NovaGameDetailActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.cancellation.CancellationException

/** The artwork studio's title search: the provider's matches for [query] go to [matches], and the studio stops searching. */
class ArtworkSearchCoroutine(
    private val activity: NovaGameDetailActivity,
    private val client: PolarisApiClient,
    private val query: String,
    private val matches: MutableState<List<PolarisArtworkMatchCandidate>>,
    private val studioState: MutableState<NovaArtworkStudioState>,
    completion: Any?,
    flags: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val found = withContext(Dispatchers.IO) { client.searchArtworkCandidates(activity.currentGame.value.id, query) }
            matches.value = found
            studioState.value = studioState.value.copy(searching = false,
                status = if (found.isEmpty()) activity.getString(R.string.nova_artwork_no_matches) else "")
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (failure: Exception) {
            LimeLog.warning("Nova: Artwork search failed: ${failure.message}")
            studioState.value = studioState.value.reduce(NovaArtworkStudioAction.Failed(activity.getString(R.string.nova_artwork_search_failed)))
        }
    }
}
