package com.calmerix.nova.launcherexport

/** Why the launcher folder could not be used. The order matches the first [NovaLauncherExportStop] reasons. */
enum class NovaLauncherExportProblem {
    ACCESS_LOST,
    MISSING,
    READ_ONLY,
    NAME_IN_USE,
    PROVIDER,
}
