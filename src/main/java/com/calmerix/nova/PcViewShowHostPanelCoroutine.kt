package com.calmerix.nova

import androidx.compose.runtime.snapshotFlow
import com.calmerix.nova.ui.panel.NovaSurfaces
import kotlinx.coroutines.flow.first

// Waits for the first matching surface state, then starts computer updates.
internal suspend fun PcView.showHostPanelCoroutine(surfaces: NovaSurfaces) {
    // Suspends until surfaceReady is true, re-checking whenever any snapshot state read here
    // changes.
    snapshotFlow { Game.surfaceState(surfaces, 5) }.first { PcView.surfaceReady(it) }
    startComputerUpdates()
}
