package com.calmerix.nova.diagnostics

import com.calmerix.nova.api.LiveTuningReducer
import com.calmerix.nova.ui.NovaCommandCenterRuntime
import com.calmerix.nova.ui.NovaHostSheetLambda7
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Owns the per-game Working Baseline state for the Quick Menu.
 *
 * The baseline is keyed by the game entry resolved through [entry] and read
 * back from [store].
 */
class NovaWorkingBaselineFlow(
    val store: NovaWorkingBaselineStore,
    val runtime: NovaCommandCenterRuntime,
    val entry: () -> NovaWorkingBaseline.RequestedEntry?,
    val isActive: () -> Boolean,
    val snapshot: () -> NovaMomentReport.Snapshot?,
) {
    /** Captured when a write starts so its result can be matched against the current session. */
    var generation = 0L

    /** Set while a write is in flight so two rapid saves cannot interleave. */
    val pending = AtomicBoolean(false)

    /** A write happened and the panel page should re-read storage. */
    var onWriteFinished: (() -> Unit)? = null

    /**
     * The target game's stored state: the baseline to show and compare
     * against, plus the flags the panel needs for its controls.
     */
    fun state(): State {
        // Without an entry, storage is not inspected and the storage flags stay false.
        val key = entry() ?: return State(
            hasEntry = false,
            active = isActive(),
            loaded = NovaWorkingBaselineStore.Loaded.None,
            busy = pending.get(),
            unrecoverableOthers = false,
            saveEvictsOldest = false,
        )
        val inspection = store.inspect(key)
        return State(
            hasEntry = true,
            active = isActive(),
            loaded = inspection.loaded,
            busy = pending.get(),
            unrecoverableOthers = inspection.unrecoverableOthers,
            saveEvictsOldest = inspection.saveEvictsOldest,
        )
    }

    enum class Outcome {
        SAVED,
        REPLACED,
        CLEARED,
        NOT_ACTIVE,
        NO_ENTRY,
        READINGS_UNAVAILABLE,

        /** Also reported when the write itself throws. */
        STORAGE_FAILED,

        /** A write was already in flight. */
        BUSY,
    }

    /**
     * Runs [capture] off the main thread and hands its outcome to [deposit]
     * on the main thread. A second call while one is in flight reports
     * [Outcome.BUSY] right away.
     */
    fun write(deposit: (Outcome) -> Unit, capture: () -> Outcome) {
        // The check and the claim happen in one atomic step, so two threads cannot both start a
        // write. BUSY is reported at once on the caller's thread, not through onMain.
        if (!pending.compareAndSet(false, true)) {
            deposit(Outcome.BUSY)
            return
        }
        // Read on the caller's thread before launching, to be compared with generation on the main
        // thread later.
        val mine = generation
        runtime.launchIo("NovaWorkingBaseline") {
            val outcome = try {
                capture()
            } catch (_: RuntimeException) {
                Outcome.STORAGE_FAILED
            } finally {
                // Cleared in finally, so a throwing capture still frees the flag. It is cleared
                // before the main-thread hand-off, so a new write can start before this result is
                // delivered.
                pending.set(false)
            }
            runtime.onMain {
                // A result from an earlier session is dropped.
                if (generation == mine) {
                    when (outcome) {
                        // Only outcomes that changed storage trigger a re-read.
                        Outcome.SAVED, Outcome.REPLACED, Outcome.CLEARED -> onWriteFinished?.invoke()
                        else -> Unit
                    }
                    // Runs after onWriteFinished, so the page has re-read storage before the
                    // outcome is reported.
                    deposit(outcome)
                }
            }
        }
    }

    /**
     * Clears the target game's baseline (the capture is NovaHostSheetLambda7 case 2). A clear that
     * cannot run or does not clear reports its outcome's name through [report].
     */
    fun clear(report: (String) -> Unit) {
        val key = entry() ?: return report(Outcome.NO_ENTRY.name)
        write({ if (it != Outcome.CLEARED) report(it.name) }) { NovaHostSheetLambda7(this, 2, key)() as Outcome }
    }

    /**
     * Saves this stream's readings as the target game's baseline (the capture is NovaHostSheetLambda7
     * case 3); a save that cannot run or does not save reports its outcome's name.
     */
    fun save(report: (String) -> Unit) {
        val key = entry() ?: return report(Outcome.NO_ENTRY.name)
        if (!isActive()) return report(Outcome.NOT_ACTIVE.name)
        val readings = snapshot() ?: return report(Outcome.READINGS_UNAVAILABLE.name)
        write({ if (it != Outcome.SAVED && it != Outcome.REPLACED) report(it.name) }) {
            NovaHostSheetLambda7(this, 3, LiveTuningReducer(key, readings))() as Outcome
        }
    }

    sealed interface Prepared {
        class Refused(val outcome: Outcome) : Prepared
        class Ready(val current: NovaWorkingBaseline.RequestedEntry, val retired: NovaMomentReport.Snapshot) : Prepared
    }

    data class State(
        val hasEntry: Boolean,
        val active: Boolean,
        val loaded: NovaWorkingBaselineStore.Loaded,
        val busy: Boolean,
        val unrecoverableOthers: Boolean,
        val saveEvictsOldest: Boolean,
    ) {
        /** The stored baseline, when the read of this game's entry found one. */
        val saved: NovaWorkingBaseline.Baseline?
            get() = (loaded as? NovaWorkingBaselineStore.Loaded.Found)?.baseline
    }

    sealed interface Compared {
        data object NoEntry : Compared
        data object NotActive : Compared
        data object None : Compared
        data object Unreadable : Compared
        data class Shown(
            val comparison: NovaWorkingBaseline.Comparison,
        ) : Compared
    }
}
