package com.calmerix.nova.launcherexport

/** State of a launcher export, as shown in the UI. */
sealed interface NovaLauncherExportUiState {
    data object Idle : NovaLauncherExportUiState

    /**
     * Cancelling is a flag on Running, so progress still shows while a cancel is pending.
     */
    data class Running(
        val target: NovaLauncherTarget,
        val completed: Int,
        val total: Int,
        val hostName: String,
        val cancelling: Boolean,
    ) : NovaLauncherExportUiState

    data class Finished(
        val report: NovaLauncherExportReport,
        val folderLabel: String,
        /** How many games were skipped. */
        val skipped: Int,
        /** Whether ES-DE is linked. */
        val esDeLinked: Boolean,
    ) : NovaLauncherExportUiState

    /**
     * Target is nullable, so a stop can be reported without a target.
     */
    data class Stopped(
        val target: NovaLauncherTarget?,
        val reason: NovaLauncherExportStop,
    ) : NovaLauncherExportUiState
}
