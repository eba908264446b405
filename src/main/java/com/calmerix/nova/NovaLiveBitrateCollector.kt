/*
 * Receives Polaris session status updates for one API client and connection and passes each to
 * `novaLiveBitrate`. While that pair is still current, it keeps a short history of confirmed
 * bitrate changes in the shared `novaCommandCenterChanges` state, holding its lock for each
 * update. The state is reset when the client, connection or session identity changes. Updates with
 * no newer sequence are dropped, and a change is recorded only when the applied bitrate is
 * confirmed and differs from the baseline.
 */
package com.calmerix.nova

import android.os.SystemClock
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisSessionStatus
import com.calmerix.nova.nvstream.NvConnection
import com.calmerix.nova.ui.NovaConfirmedStreamChange
import kotlinx.coroutines.flow.FlowCollector

class NovaLiveBitrateCollector(
    private val game: Game,
    private val client: PolarisApiClient,
    private val connection: NvConnection,
) : FlowCollector<PolarisSessionStatus?> {

    override suspend fun emit(status: PolarisSessionStatus?) {
        game.novaLiveBitrate.observe(client, connection, status, game.currentNovaCapabilities())
        // `observe` runs for every status; everything after it runs only while this client and
        // connection are still the current ones.
        if (game.novaApiClient !== client || game.conn !== connection) return
        val state = game.novaCommandCenterChanges
        val now = SystemClock.elapsedRealtime()
        synchronized(state) {
            if (state.api !== client || state.connection !== connection) {
                state.clear()
                state.api = client
                state.connection = connection
            }

            val tuning = status?.liveTuning
            val identity = status?.let { current ->
                if (current.appSessionId.isBlank() || current.sessionGeneration <= 0L) return@let null
                Triple(current.appSessionId, current.sessionGeneration, tuning?.hostInstance.orEmpty())
            }
            if (identity != null && identity != state.identity) {
                state.entries.clear()
                state.baseline = null
                state.sequence = -1L
                state.identity = identity
                state.lastAt = null
            }

            // A baseline older than five seconds is no longer trusted.
            state.lastAt?.let { if (now - it !in 0..5000L) state.baseline = null }
            if (status?.streamingActive != true ||
                tuning?.supported != true ||
                tuning.appSessionId != status.appSessionId ||
                tuning.sessionGeneration != status.sessionGeneration
            ) {
                state.baseline = null
                return@synchronized
            }
            // After a reset the sequence is -1, so sequence 0 is accepted; equal or older
            // sequences are ignored.
            if (tuning.sequence <= state.sequence) return@synchronized

            state.sequence = tuning.sequence
            // Sequence and time advance even when the update below is rejected as unconfirmed.
            state.lastAt = now
            val confirmed = setOf("stable", "adjusting", "off").contains(tuning.state)
            // For example, "adjusting" with 20000 requested and 15000 applied is rejected, while
            // "off" with 0 requested and 15000 applied is accepted.
            if (!confirmed || tuning.appliedBitrateKbps <= 0 ||
                tuning.requestedBitrateKbps != tuning.appliedBitrateKbps &&
                !(tuning.state == "off" && tuning.requestedBitrateKbps == 0)
            ) return@synchronized

            val previous = state.baseline
            // For example, a baseline of 15000 followed by an applied 20000 adds the entry (15000,
            // 20000) at the front.
            if (previous != null && previous != tuning.appliedBitrateKbps) {
                state.entries.addFirst(
                    NovaConfirmedStreamChange(previous, tuning.appliedBitrateKbps),
                )
                // Keep only the four most recent confirmed changes.
                while (state.entries.size > 4)
                    state.entries.removeLast()
            }
            state.baseline = tuning.appliedBitrateKbps
        }
    }
}
