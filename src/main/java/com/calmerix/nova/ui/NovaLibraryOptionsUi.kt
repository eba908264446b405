package com.calmerix.nova.ui

import com.calmerix.nova.launcherexport.NovaLauncherExportUiState

/**
 * What the library's options page shows: the layout and its caption, the games' filter, whether poster titles show,
 * whether a filter or search can be cleared, and the launcher export's and artwork update's states.
 */
class NovaLibraryOptionsUi(
    @JvmField val layoutMode: NovaLibraryLayoutMode,
    @JvmField val layoutCaption: String,
    @JvmField val showPosterTitles: Boolean,
    @JvmField val clearable: Boolean,
    @JvmField val launchers: NovaLauncherExportUiState,
    @JvmField val artwork: NovaArtworkLibraryUpdateUiState = NovaArtworkLibraryUpdateUiState.Idle,
    @JvmField val filter: NovaLibraryPrimaryFilter = NovaLibraryPrimaryFilter.ALL,
)
