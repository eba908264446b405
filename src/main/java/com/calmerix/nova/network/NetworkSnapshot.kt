package com.calmerix.nova.network

/** Live state a rule is matched against. */
data class NetworkSnapshot(
    val transport: LinkTransport?,
    val metered: Boolean?,
    val novaVpn: Boolean?,
    val hostConnection: HostConnectionEvidence.Status,
)
