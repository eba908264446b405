package com.calmerix.nova.shared.polaris.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Streaming capabilities of a [PolarisGame]. */
@Serializable
data class PolarisStreaming(
    @SerialName("max_clients") val maxClients: Int = 1,
    @SerialName("lock_geometry") val lockGeometry: Boolean = false,
)
