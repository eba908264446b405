package com.calmerix.nova.manager

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.nvstream.NvConnection

/** Names one stream's live bitrate: its client, connection and host session; a change needs the current one. */
data class NovaLiveBitrateToken(
    val client: PolarisApiClient? = null,
    val connection: NvConnection? = null,
    val appSessionId: String = "",
    val sessionGeneration: Long = 0L,
)

/** The live bitrate as the menu offers it: whether it may change now, the request and its range. */
data class NovaLiveBitrateState(
    val canChange: Boolean = false,
    val busy: Boolean = false,
    val requestedKbps: Int? = null,
    val minimumKbps: Int = NovaStreamBitrateOwner.MINIMUM_KBPS,
    val maximumKbps: Int = NovaStreamBitrateOwner.MAXIMUM_KBPS,
    val units: NovaBitrateUnits = NovaBitrateUnits.REQUEST,
    val recommendedKbps: Int? = null,
)

/** What the command center shows of the live bitrate: the rate and its lines (figures, last result, why it can't change). */
data class NovaLiveBitratePresentation(
    val token: NovaLiveBitrateToken = NovaLiveBitrateToken(),
    val rate: NovaLiveBitrateState = NovaLiveBitrateState(),
    val numbers: String? = null,
    val result: String? = null,
    val reason: String? = null,
)
