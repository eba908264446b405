/*
 * Composable wrapper that holds a game, client, fallback texts and modifier, and hands them
 * unchanged to NovaSpaceUiState.NovaLibraryHeroArtwork when invoked.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.shared.polaris.model.PolarisGame

/** Draws the hero artwork; both modes draw the same. */
private class NovaLibraryHeroArtworkSlot(
    private val game: PolarisGame,
    private val client: PolarisApiClient,
    private val fallbackTitle: String,
    private val fallbackSubtitle: String,
    private val artworkModifier: Modifier,
    private val mode: Int,
) {
    /**
     * It emits composables, so it must be called inside a composition. All arguments are fixed
     * when the object is built, so a new instance is needed to show different artwork or
     * fallbacks.
     */
    @Composable
    operator fun invoke() {
        when (mode) {
            0 -> {
                NovaSpaceUiState.NovaLibraryHeroArtwork(
                    game,
                    client,
                    fallbackTitle,
                    fallbackSubtitle,
                    artworkModifier,
                )
            }
            else -> {
                NovaSpaceUiState.NovaLibraryHeroArtwork(
                    game,
                    client,
                    fallbackTitle,
                    fallbackSubtitle,
                    artworkModifier,
                )
            }
        }
    }
}
