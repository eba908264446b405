package com.calmerix.nova.network

/** A saved profile together with the conditions under which it applies. */
data class NetworkProfileRule(
    val profileUuid: String,
    val transport: TransportCondition,
    val metered: YesNoCondition,
    val novaVpn: YesNoCondition,
    val hostConnection: HostConnectionCondition,
)
