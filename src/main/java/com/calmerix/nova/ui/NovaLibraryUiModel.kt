package com.calmerix.nova.ui

import com.calmerix.nova.shared.polaris.model.PolarisGame

/** What the library screen shows, as NovaSkyQuiet.build makes it from the games and the chosen search, filter and options. */
data class NovaLibraryUiModel(
    val allGames: List<PolarisGame>,
    val filteredGames: List<PolarisGame>,
    val recentGames: List<PolarisGame>,
    val optionsState: NovaLibraryOptionsState,
    val hero: NovaLibraryHeroState,
    val summary: NovaLibrarySummary,
    val emptyState: NovaLibraryEmptyState,
    val resultCount: Int,
)
