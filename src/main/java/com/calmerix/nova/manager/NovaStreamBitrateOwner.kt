package com.calmerix.nova.manager

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisCapabilities
import com.calmerix.nova.api.PolarisSessionStatus
import com.calmerix.nova.nvstream.NvConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

/**
 * Owns the stream's live bitrate: what the host reports of it and the changes asked for it. The
 * providers read the game's current client, connection, whether the stream runs, its inputs and the
 * host's bitrate ceiling, each when asked.
 */
class NovaStreamBitrateOwner(
    private val scope: CoroutineScope,
    private val client: () -> Any?,
    private val connection: () -> Any?,
    private val active: () -> Any?,
    private val inputs: () -> Any?,
    private val hostMaximumKbps: () -> Any?,
) {
    private val mutableState = MutableStateFlow(NovaLiveBitratePresentation())
    val state: StateFlow<NovaLiveBitratePresentation> = mutableState

    private var lastStatus: PolarisSessionStatus? = null
    private var lastCapabilities: PolarisCapabilities? = null
    private var busy = false
    private var result: String? = null

    /**
     * Takes the host's [status] of the stream that [client] and [connection] run. A null status (none
     * read yet) keeps the last one: the stream's mode adoption passes the status it read on the main
     * thread, which may come after the first status read here.
     */
    @Synchronized
    fun observe(client: PolarisApiClient?, connection: NvConnection?, status: PolarisSessionStatus?, capabilities: PolarisCapabilities?) {
        if (client !== client() || connection !== connection()) return
        lastStatus = status ?: lastStatus
        lastCapabilities = capabilities
        publish(client, connection)
    }

    @Synchronized
    private fun publish(client: PolarisApiClient?, connection: NvConnection?) {
        val status = lastStatus
        val tuning = status?.liveTuning
        val ceiling = (hostMaximumKbps() as? Int)?.takeIf { it > 0 }
            ?: lastCapabilities?.features?.manualBitrateMaxKbps?.takeIf { it > 0 } ?: MAXIMUM_KBPS
        val reason = when {
            client == null || connection == null || active() != true -> "The stream is not running"
            status?.streamingActive != true || tuning?.supported != true -> "The host can't change the bitrate live"
            else -> null
        }
        mutableState.value = NovaLiveBitratePresentation(
            NovaLiveBitrateToken(client, connection, status?.appSessionId.orEmpty(), status?.sessionGeneration ?: 0L),
            NovaLiveBitrateState(reason == null, busy, tuning?.requestedBitrateKbps?.takeIf { it > 0 }, MINIMUM_KBPS, maxOf(MINIMUM_KBPS, ceiling), NovaBitrateUnits.REQUEST),
            tuning?.appliedBitrateKbps?.takeIf { it > 0 }?.let { "$it kbps" },
            result,
            reason,
        )
    }

    /**
     * Asks the host for [kbps], or one step in [direction] (-1 or 1) from the current request, for the
     * stream [token] names; a stale token changes nothing. [done] gets the presentation after it.
     */
    suspend fun change(token: NovaLiveBitrateToken, done: ((NovaLiveBitratePresentation) -> Unit)?, direction: Int?, kbps: Int?) {
        val current = state.value
        if (current.token != token || !current.rate.canChange || current.rate.busy) return
        val client = token.client ?: return
        val rate = current.rate
        val target = (kbps ?: ((rate.requestedKbps ?: rate.minimumKbps) + (direction ?: 0) * STEP_KBPS)).coerceIn(rate.minimumKbps, rate.maximumKbps)
        synchronized(this) { busy = true; publish(token.client, token.connection) }
        val applied = withContext(Dispatchers.IO) {
            runCatching { client.setLiveBitrate(token.appSessionId, token.sessionGeneration, target) }.getOrDefault(false)
        }
        val status = withContext(Dispatchers.IO) { runCatching { client.getSessionStatus() }.getOrNull() }
        synchronized(this) {
            busy = false
            result = if (applied) "Asked for $target kbps" else "The host did not take $target kbps"
            if (status != null && token.connection === connection()) lastStatus = status
            publish(token.client, token.connection)
        }
        done?.invoke(state.value)
    }

    companion object {
        const val MINIMUM_KBPS = 500
        const val MAXIMUM_KBPS = 150000
        const val STEP_KBPS = 5000
    }
}
