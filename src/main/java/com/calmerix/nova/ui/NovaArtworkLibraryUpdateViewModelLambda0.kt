package com.calmerix.nova.ui

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.shared.polaris.model.PolarisGame
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** One artwork change of [game] on the host, through [model]'s client: 0 refreshes its artwork, 1 clears its match. */
class NovaArtworkLibraryUpdateViewModelLambda0(private val model: NovaArtworkLibraryUpdateViewModel, private val game: PolarisGame,
    private val classId: Int) : () -> PolarisGame {
    override fun invoke(): PolarisGame {
        if (!PolarisApiClient.isSafeArtworkGameId(game.id)) throw IOException("artwork change is not available for this game id")
        val client = model.apiClient
        val url = "${client.baseUrl}/games/${game.id}/artwork/"
        return if (classId == 0) {
            client.executeArtworkManifestMutation(game.id, Request.Builder().url(url + "resolve")
                .post("{}".toRequestBody("application/json".toMediaType())).build(), "refresh")
        } else {
            client.executeArtworkManifestMutation(game.id, Request.Builder().url(url + "match").delete().build(), "clear")
        }
    }
}
