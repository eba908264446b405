package com.calmerix.nova.diagnostics

import java.io.File

/**
 * Holds only nested types and declares no state or behavior of its own.
 */
class NovaStreamRecapReporter {
    /** Result of producing and offering a stream recap. */
    enum class Outcome {
        INVALID,
        STORAGE_FAILED,
        OFFERED,
        NO_SHARE_TARGET,
    }

    /** A recap written to storage, with the UTC time the stream ended. */
    data class Saved(
        val file: File,
        val endedAtUtc: String,
    )
}
