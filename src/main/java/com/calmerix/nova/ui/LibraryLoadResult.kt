package com.calmerix.nova.ui

import com.calmerix.nova.api.PolarisClientSettings
import com.calmerix.nova.shared.polaris.model.PolarisGame

/** One load of the library: every page of games and the host's client settings. */
data class LibraryLoadResult(val games: List<PolarisGame>, val clientSettings: PolarisClientSettings?)
