package com.calmerix.nova

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.pre.R
import com.calmerix.nova.shared.polaris.model.PolarisGame
import com.calmerix.nova.ui.NovaHostNowPlaying
import com.calmerix.nova.ui.NovaHostSessionAction
import com.calmerix.nova.utils.Dialog
import com.calmerix.nova.utils.ServerHelper
import kotlin.jvm.internal.Ref
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.Locale

/**
 * Host tile callbacks picked by [classId]: 23 ends the running game of a [NovaHostSessionAction] on
 * a [PcView]; 24 asks a host's Polaris what this client is playing there (a per-game-id cache in the Ref).
 */
class GameCallback(private val receiver: Any, private val classId: Int, private val argument: Any) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (classId) {
        23 -> {
            val pcView = receiver as PcView
            val action = argument as NovaHostSessionAction
            if (pcView.pcGridAdapter.isCurrent(action) && pcView.managerBinder != null) {
                val details = ComputerDetails(action.host)
                val session = action.playing
                val failed = { message: String? ->
                    pcView.runOnUiThread {
                        Dialog.displayDialog(pcView, pcView.getString(R.string.nova_library_end_failed),
                            message?.takeIf { it.isNotBlank() } ?: pcView.getString(R.string.hosts_end_failed_message, session.gameName), false)
                    }
                }
                try {
                    val client = PolarisApiClient(pcView, ServerHelper.getCurrentAddressFromComputer(details).address, details.httpsPort, details.serverCert)
                    // The stop request runs on its own thread; a host that does not confirm it gets the failure dialog.
                    Thread {
                        val body = JSONObject().put("session_token", session.sessionToken).toString().toRequestBody("application/json".toMediaTypeOrNull())
                        val ok = runCatching { client.executeNonRetryable(Request.Builder().url(client.baseUrl + "/session/stop").post(body).build()).use { it.isSuccessful } }
                        if (ok.getOrNull() != true) failed(ok.exceptionOrNull()?.message)
                    }.start()
                } catch (e: Exception) {
                    failed(e.message)
                }
            }
            Unit
        }
        else -> {
            val client = receiver as PolarisApiClient
            val gameCache = argument as Ref.ObjectRef<Pair<Int, PolarisGame?>?>
            val status = client.getSessionStatus() ?: throw IllegalStateException("no session status")
            // Only a live or paused session this client owns, with a valid authority contract and a token, counts.
            if (!status.isShuttingDown && status.gameId > 0 && (status.isSessionAlive() || status.state.lowercase(Locale.ROOT) == "paused") &&
                status.ownedByClient && !status.isViewer && status.authorityContractValid && status.sessionToken.isNotBlank()) {
                val playing = NovaHostNowPlaying(status.gameId, status.game, null, status.sessionToken, status.gameUuid,
                    status.appSessionId, status.sessionGeneration, status.ownerUniqueId, null)
                val cached = gameCache.element?.takeIf { it.first == playing.gameId }
                val game = if (cached != null) cached.second else {
                    val games = client.getGames(playing.gameName)
                    // An empty answer is asked again next time; a list without a match caches null.
                    (games.firstOrNull { it.appId == playing.gameId } ?: games.firstOrNull { it.name.equals(playing.gameName, true) })
                        .also { if (games.isNotEmpty()) gameCache.element = Pair(playing.gameId, it) }
                }
                playing.copy(game = game)
            } else null
        }
    }
}
