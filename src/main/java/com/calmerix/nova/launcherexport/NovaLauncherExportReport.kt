package com.calmerix.nova.launcherexport

/** What an export did. */
data class NovaLauncherExportReport(
    val target: NovaLauncherTarget,
    val total: Int,
    val processed: Int,
    val added: Int,
    val updated: Int,
    val unchanged: Int,
    val renamed: Int,
    val failures: List<NovaLauncherExportFailure>,
    val coversWritten: Int,
    val coversKept: Int,
    val coversUnavailable: Int,
    val coverFailures: Int,
    val config: NovaLauncherConfigResult?,
    val cancelled: Boolean,
    val problem: NovaLauncherExportProblem?,
)
