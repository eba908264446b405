/*
 * Holds one game's name together with the export problem recorded for it.
 */
package com.calmerix.nova.launcherexport

data class NovaLauncherExportFailure(
    val gameName: String,
    val problem: NovaLauncherExportProblem,
)
