package com.calmerix.nova.ui

import com.calmerix.nova.api.PolarisSessionStatus
import com.calmerix.nova.shared.polaris.model.PolarisGame

internal class NovaSpaceUiState {
    /**
     * Fps is Float so fractional rates fit; equality compares all three values.
     */
    data class Request(val width: Int, val height: Int, val fps: Float)

    companion object {
        /** The connection label of a Tailscale host: Tailscale and the route it takes. */
        @JvmStatic
        fun hostConnectionValue(context: android.content.Context, evidence: com.calmerix.nova.network.HostConnectionEvidence): String =
            context.getString(com.calmerix.nova.pre.R.string.nova_host_connection_tailscale, context.getString(when (evidence.transport) {
                com.calmerix.nova.network.HostConnectionEvidence.Transport.DIRECT -> com.calmerix.nova.pre.R.string.nova_host_connection_direct
                com.calmerix.nova.network.HostConnectionEvidence.Transport.DERP -> com.calmerix.nova.pre.R.string.nova_host_connection_relayed
                com.calmerix.nova.network.HostConnectionEvidence.Transport.PEER_RELAY -> com.calmerix.nova.pre.R.string.nova_host_connection_peer_relay
                else -> com.calmerix.nova.pre.R.string.nova_host_connection_unknown
            }))
        /** Whether the launch's optimization names [fps] as a rate the user chose. */
        @JvmStatic
        fun hasExplicitFpsOverride(fps: Float, json: org.json.JSONObject?): Boolean =
            json != null && json.optDouble("explicit_fps", -1.0).toFloat() == fps
        /**
         * The HUD's dynamic range chip: the decoded range when known, else the host's report; an
         * SDR chip only when [showSdr].
         */
        @JvmStatic
        fun dynamicRange(status: PolarisSessionStatus?, decoded: NovaDecodedDynamicRange?, showSdr: Boolean): NovaHudQualityChip? {
            val hdr = decoded?.hdrModeEnabled ?: (status?.let { it.dynamicRange > 0 } ?: return null)
            return when {
                hdr -> NovaHudQualityChip("HDR", "Dynamic range: HDR")
                showSdr -> NovaHudQualityChip("SDR", "Dynamic range: SDR")
                else -> null
            }
        }

        /** Whether [game]'s Space can be opened now: free, already streaming here, or held by another device. */
        @JvmStatic
        fun availability(game: PolarisGame, session: NovaLibraryActiveSessionUiState?): SpaceLaunchAvailability = when {
            session == null -> SpaceLaunchAvailability.Launchable
            !session.ownedByClient -> SpaceLaunchAvailability.ActiveElsewhere
            session.gameUuid == game.id || session.gameId.toLong() == game.localAppId -> SpaceLaunchAvailability.ActiveHere
            else -> SpaceLaunchAvailability.Launchable
        }
    }

    enum class SpaceLaunchAvailability { Launchable, ActiveHere, ActiveElsewhere }
}
