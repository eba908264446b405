/*
 * Runs one of two server calls for the game held in currentGame, chosen by mode. Mode 0 clears the
 * optimizer profile for deviceName and the game's name; any other mode requests artwork candidates
 * for the game id and parses them into a list.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import com.calmerix.nova.LimeLog
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisArtworkSearchUnavailableException
import com.calmerix.nova.shared.polaris.model.PolarisGame
import java.io.IOException
import java.util.concurrent.CancellationException
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

class SetUpDetailCachedGameLambda(private val apiClient: PolarisApiClient, private val deviceName: String, private val currentGame: MutableState<PolarisGame>, private val mode: Int) : suspend (Any?) -> Any? {

    override suspend fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> return apiClient.clearOptimizerProfile(deviceName, currentGame.value.name)
            else -> {
                val gameId = currentGame.value.id
                // Rejected ids, or a null from sanitizing, return an empty list with no request
                // made.
                if (!PolarisApiClient.isSafeArtworkGameId(gameId)) return listOf<Any>()
                val sanitizedTitle = PolarisApiClient.sanitizedCandidateTitle(deviceName) ?: return listOf<Any>()
                try {
                    val url = "${apiClient.baseUrl}/games/$gameId/artwork/candidates".toHttpUrl().newBuilder().addQueryParameter("query", sanitizedTitle).build()
                    val result = apiClient.executeArtwork(Request.Builder().url(url).build())
                    // use closes the response on every exit, including the throws below.
                    result.use {
                        val json = result.body
                        if (result.isSuccessful) {
                            val parsed = PolarisApiClient.parseBoundedArtworkJson(json) ?: throw IOException("artwork candidate search returned an invalid response")
                            return PolarisApiClient.parseArtworkCandidates(parsed, gameId, apiClient.serverAddress, apiClient.resolvedHttpsPort)
                        }
                        // A failed response's body may carry a code, which is trimmed and
                        // lowercased; an unparsable body or blank code gives null, while the HTTP
                        // status still goes into the exception.
                        val code = runCatching { PolarisApiClient.parseBoundedArtworkJson(json) }.getOrNull()?.optString("code")?.trim()?.lowercase()?.takeIf { it.isNotEmpty() }
                        throw PolarisArtworkSearchUnavailableException(code, result.code)
                    }
                } catch (exc: CancellationException) {
                    throw exc
                } catch (exc: Exception) {
                    LimeLog.logger.warning("Nova: artwork candidate search failed for $gameId: ${PolarisApiClient.errorMessage(exc)}")
                    throw exc
                }
            }
        }
    }
}
