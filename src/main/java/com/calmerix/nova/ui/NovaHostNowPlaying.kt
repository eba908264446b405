package com.calmerix.nova.ui

import com.calmerix.nova.shared.polaris.model.PolarisGame

import java.security.cert.X509Certificate

/**
 * Session currently playing on a Polaris host, with optional game details and host connection data.
 */
data class NovaHostNowPlaying(
    val gameId: Int,
    val gameName: String,
    val game: PolarisGame?,
    val sessionToken: String,
    val gameUuid: String,
    val appSessionId: String,
    val sessionGeneration: Long,
    val ownerUniqueId: String,
    val host: Host?,
) {
    /**
     * Connection data for the host: address, HTTPS port and its X.509 certificate. When null, only
     * session fields are known.
     */
    data class Host(
        val uuid: String,
        val address: String,
        val httpsPort: Int,
        val cert: X509Certificate,
    )
}
