/*
 * Copies every launcher-export UI state that the flow emits into the activity's
 * launcherExportState field.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.launcherexport.NovaLauncherExportUiState
import kotlinx.coroutines.flow.FlowCollector

internal class NovaLibraryActivityLauncherExportCollector(
    private val activity: NovaLibraryActivity,
) : FlowCollector<NovaLauncherExportUiState> {
    override suspend fun emit(state: NovaLauncherExportUiState) {
        activity.launcherExportState = state
    }
}
