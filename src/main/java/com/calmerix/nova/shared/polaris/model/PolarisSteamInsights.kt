package com.calmerix.nova.shared.polaris.model

import kotlinx.serialization.Serializable

/** Part of a [PolarisGame] that no screen reads yet; decoded so the game's other fields load. */
@Serializable
class PolarisSteamInsights
