/*
 * Composable dispatcher that reuses the same untyped constructor fields for two different targets
 * and casts them per mode at invocation time. The stored values must match the shapes the chosen
 * mode expects.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import com.calmerix.nova.api.PolarisApiClient

/** Draws the hero card (mode 0) or the continue strip (any other mode). */
private class NovaLibraryHeroSlot(
    private val mode: Int,
    private val state: NovaLibraryHeroState,
    private val client: PolarisApiClient,
    private val hostResolutionValue: Any?,
    private val connection: Any?,
    private val cardFocus: Any?,
    private val stripFocus: Any?,
) {
    @Composable
    operator fun invoke() {
        // Mode 0 treats cardFocus, stripFocus and hostResolutionValue as optional no-argument
        // callbacks and connection as an optional one-argument callback. Other modes read
        // hostResolutionValue as a RowScope and connection as a NovaTopBarFit. A value of the
        // wrong kind fails its cast when invoked.
        when (mode) {
            0 -> NovaSpaceUiState.NovaLibraryHeroCard(
                state,
                client,
                cardFocus as (() -> Unit)?,
                stripFocus as (() -> Unit)?,
                hostResolutionValue as (() -> Unit)?,
                connection as ((Any?) -> Unit)?,
            )
            else -> NovaSpaceUiState.NovaLibraryStripContinue(
                hostResolutionValue as RowScope,
                state,
                client,
                connection as NovaTopBarFit,
                cardFocus as (() -> Unit)?,
                stripFocus as (() -> Unit)?,
            )
        }
    }
}
