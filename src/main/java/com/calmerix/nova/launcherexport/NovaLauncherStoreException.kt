package com.calmerix.nova.launcherexport

import java.io.IOException

/** A document provider failure, mapped to the [problem] it means for an export. */
class NovaLauncherStoreException(
    val problem: NovaLauncherExportProblem,
    message: String,
    cause: Throwable? = null,
) : IOException(message, cause)
