/*
 * Freezes a diagnostic moment, writes it to a file on an IO job, then reports the result back
 * through runtime.onMain. report() freezes only while isActive() holds, keeps the frozen log mark
 * in held until prepare finishes, and captures generation so that a retire() in between drops the
 * late result. Only a written file reaches saved with a value and is then offered for sharing.
 */
package com.calmerix.nova.diagnostics

import com.calmerix.nova.ui.NovaCommandCenterRuntime
import java.io.File
import java.util.Collections

class NovaMomentReporter(
    val runtime: NovaCommandCenterRuntime,
    val freeze: () -> Frozen?,
    val prepare: (Frozen) -> File?,
    val saved: (Saved?) -> Unit,
    val offer: (File) -> NovaMomentShare.Result,
    val feedback: (Outcome) -> Unit,
    val isActive: () -> Boolean,
    val canShare: () -> Boolean,
) {
    enum class Outcome { NOT_ACTIVE, STORAGE_FAILED, OFFERED, NO_SHARE_TARGET }
    data class Saved(val file: File, val markedAtUtc: String)
    class Frozen(
        val snapshot: NovaMomentReport.Snapshot,
        val known: LinkedHashMap<String, String>,
        val log: NovaMomentLog.Marked,
    )

    /**
     * Marks whose report is still being prepared; retire() closes whatever remains.
     */
    val held: MutableSet<NovaMomentLog.Marked> =
        Collections.synchronizedSet(mutableSetOf())
    var generation = 0L

    /** Invalidates reports still in flight and closes every held mark. */
    fun retire() {
        generation++
        synchronized(held) { held.forEach { it.close() }; held.clear() }
    }

    fun report() {
        val mine = generation
        // freeze() is not called when inactive, and a null from it is treated the same way.
        val frozen = if (isActive()) freeze() else null
        if (frozen == null) {
            feedback(Outcome.NOT_ACTIVE)
            return
        }
        // Held before the IO job starts, so a retire() during prepare also closes it.
        held.add(frozen.log)
        runtime.launchIo("NovaMomentReport") {
            // The mark is released whether or not the report could be written.
            val file = try {
                prepare(frozen)
            } catch (e: Exception) {
                null
            } finally {
                frozen.log.close()
                held.remove(frozen.log)
            }
            runtime.onMain {
                // A retire() since the report started makes its result stale.
                if (generation != mine) return@onMain
                if (file == null) {
                    saved(null)
                    feedback(Outcome.STORAGE_FAILED)
                    return@onMain
                }
                saved(Saved(file = file, markedAtUtc = frozen.snapshot.markedAtUtc))
                feedback(
                    when {
                        // When canShare() is false, offer is never called; a Failed result with
                        // reason STORAGE still maps to OFFERED.
                        !canShare() -> Outcome.NO_SHARE_TARGET
                        (offer(file) as? NovaMomentShare.Result.Failed)?.reason == NovaMomentShare.Reason.NO_SHARE_TARGET -> Outcome.NO_SHARE_TARGET
                        else -> Outcome.OFFERED
                    }
                )
            }
        }
    }
}
