/*
 * Turns a picked strip index into a selection, reading the current index and options from shared
 * states at call time.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.calmerix.nova.ui.compose.novaFocusTick

class NovaPlaySetupOptionPickHandler(
    private val changes: Boolean,
    private val haptics: HapticFeedback,
    private val latestIndex: MutableState<Int>,
    private val latestOptions: MutableState<List<NovaPlaySetupOption>>,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // Re-picking the current index is ignored, and an out-of-range index gets null from
        // getOrNull and does nothing.
        if (changes && index != latestIndex.value) {
            val opt = latestOptions.value.getOrNull(index)
            if (opt?.enabled == true) {
                novaFocusTick(haptics)
                opt.onSelect?.invoke()
            }
        }
    }
}
