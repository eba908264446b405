package com.calmerix.nova.ui

/** The options page's view settings of the library. */
data class NovaLibraryOptionsState(
    val layoutMode: NovaLibraryLayoutMode = NovaLibraryLayoutMode.GRID,
    val sortMode: NovaLibrarySortMode = NovaLibrarySortMode.LIBRARY_ORDER,
    val showPosterTitles: Boolean = true,
    val showHiddenGames: Boolean = false,
)
