/*
 * Turns Left/Right key events on a setting row into a signed delta and leaves the stepping itself
 * to NovaPlaySetupSettingRowStep, along with the shared options and index states.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

// D-pad Left/Right steps the row's option, mirrored in RTL layouts. The step
// runs on key down; both keys are consumed whenever the row accepts changes.
class NovaPlaySetupSettingRowKeyHandler(
    private val changes: Boolean,
    private val rtl: Boolean,
    private val state: NovaPlaySetupRowState,
    private val haptics: HapticFeedback,
    private val latestOptions: MutableState<List<NovaPlaySetupOption>>,
    private val latestIndex: MutableState<Int>,
) : (ComposeKeyEvent) -> Boolean {
    override fun invoke(event: ComposeKeyEvent): Boolean {
        val native = event.nativeKeyEvent
        // A row that rejects changes passes every key on by returning false.
        if (!changes) return false
        val key = Key(native.keyCode)
        val delta =
            when (key) {
                // In LTR, Left gives -1 and Right gives +1. In RTL the signs swap, so Left gives
                // +1.
                Key.DirectionLeft -> if (rtl) 1 else -1
                Key.DirectionRight -> if (!rtl) 1 else -1
                else -> return false
            }
        if (event.type == KeyEventType.KeyDown) {
            NovaPlaySetupSettingRowStep(
                changes,
                haptics,
                latestOptions,
                latestIndex,
                delta,
                !state.ordered,
            )
        }
        // An arrow key-up also returns true without stepping, so the down and up events are both
        // consumed.
        return true
    }
}
