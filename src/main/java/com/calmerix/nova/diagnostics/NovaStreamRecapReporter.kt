package com.calmerix.nova.diagnostics

import com.calmerix.nova.GameOnCreateContinueLaunch
import com.calmerix.nova.ui.NovaCommandCenterRuntime
import java.io.File

/**
 * Saves a stream recap as a report file and offers it to share. [build] gives the file contents
 * (null for a recap that is not valid), [prepare] writes them under the stream's end time.
 */
class NovaStreamRecapReporter(
    val runtime: NovaCommandCenterRuntime,
    val build: (NovaStreamRecap.Recap) -> ByteArray?,
    val prepare: (String, ByteArray) -> File?,
    val saved: (Saved) -> Unit,
    val offer: (File) -> NovaMomentShare.Result,
    val feedback: (Outcome) -> Unit,
    val canShare: () -> Boolean,
) {
    /** Bumped by each new save and each abandon; a write whose number is no longer current is dropped. */
    var generation = 0L

    /** Writes [contents] (run on the IO side); the result reaches [saved] or [feedback] on the main thread while [mine] is current. */
    suspend fun send(contents: ByteArray, endedAtUtc: String, mine: Long) {
        val file = try { prepare(endedAtUtc, contents) } catch (e: Exception) { null }
        runtime.onMain { GameOnCreateContinueLaunch(mine, this, file, endedAtUtc, 2)() }
    }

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
