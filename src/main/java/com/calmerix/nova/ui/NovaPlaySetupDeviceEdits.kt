package com.calmerix.nova.ui

import com.calmerix.nova.preferences.NovaSettingDefinition
import com.calmerix.nova.preferences.NovaSettingValue

import kotlinx.coroutines.CompletableDeferred

/**
 * Tracks the Setup device panel's pending writes. Each change is handed to
 * [save], and a settle task waits until every outstanding write has been
 * committed before re-reading [outcome] and passing it to [recheck].
 */
class NovaPlaySetupDeviceEdits(
    val save: (NovaSettingDefinition, NovaSettingValue, (() -> Unit)?) -> Unit,
    val settle: (suspend () -> Unit) -> Unit,
    val outcome: () -> Any?,
    val recheck: (Any?) -> Unit,
) {
    var outstanding: Int = 0
    /**
     * Starts completed, so awaiting with no pending writes returns at once.
     */
    var committed: CompletableDeferred<Unit> = CompletableDeferred<Unit>().apply { complete(Unit) }

    fun change(definition: NovaSettingDefinition, value: NovaSettingValue) {
        // Only the first of a batch of pending writes replaces the deferred, so every settle task
        // waits until the whole batch is saved.
        if (outstanding++ == 0) committed = CompletableDeferred()
        settle { committed.await(); recheck(outcome()) }
        // Called once the write is saved; the last pending write releases the waiters.
        save(definition, value) { if (--outstanding == 0) committed.complete(Unit) }
    }

    /** [change] with a whole-number value (a slider's). */
    fun changeInt(definition: NovaSettingDefinition, value: Int) = change(definition, NovaSettingValue.IntValue(value))
}
