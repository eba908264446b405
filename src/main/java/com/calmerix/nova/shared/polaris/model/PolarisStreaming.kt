package com.calmerix.nova.shared.polaris.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A game's streaming capabilities, as the games endpoint reports them. */
@Serializable
data class PolarisStreaming(
    @SerialName("max_clients") val maxClients: Int = 0,
    @SerialName("lock_geometry") val lockGeometry: Boolean = false,
)
