package com.calmerix.nova.launcherexport

/** Progress published while an export runs. [current] is the item in progress, if any. */
data class NovaLauncherExportProgress(
    val completed: Int,
    val total: Int,
    val current: String?,
)
