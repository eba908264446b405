package com.calmerix.nova.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Re-runs NovaSessionProgressOverlayContent with the same arguments when its scope recomposes.
internal fun novaSessionProgressOverlayRestart(
    state: NovaSessionProgressUiState,
    overlayModifier: Modifier,
    posterPainter: NovaLaunchArtwork,
    posterCardReveal: Boolean,
    playedTimeEpochMs: Long?,
    onSpacesAction: () -> Unit,
): @Composable () -> Unit = {
    NovaSessionProgressOverlayContent(
        state,
        overlayModifier,
        posterPainter,
        posterCardReveal,
        playedTimeEpochMs,
        onSpacesAction,
    )
}
