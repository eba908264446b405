package com.calmerix.nova.launcherexport

/** Outcome of writing a launcher config file. */
sealed interface NovaLauncherConfigResult {
    /** The config file was written. */
    data object Written : NovaLauncherConfigResult

    /** Writing to [file] was refused for the given [reason]. */
    data class Refused(
        val file: String,
        val reason: String
    ) : NovaLauncherConfigResult

    /** The write failed; [problem] explains why and [file] names it, if known. */
    data class Failed(
        val problem: NovaLauncherExportProblem,
        val file: String?
    ) : NovaLauncherConfigResult
}
