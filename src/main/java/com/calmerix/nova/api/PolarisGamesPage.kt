package com.calmerix.nova.api

import com.calmerix.nova.shared.polaris.model.PolarisGame

/** One page of the host's game library and the library's total size. */
data class PolarisGamesPage(val games: List<PolarisGame>, val total: Int)
