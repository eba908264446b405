/*
 * Handles a row click. In-place rows step their value by +1. Other rows confirm with haptics and
 * pass the row to the select callback.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.calmerix.nova.ui.compose.novaConfirm

class NovaPlaySetupLambda29(val kind: NovaPlaySetupRowKind, val haptic: HapticFeedback, val row: NovaPlaySetupRow, val canAdjust: Boolean, val valueState: MutableState<List<NovaPlaySetupOption>>, val handle: MutableState<Int>, val onSelect: MutableState<(NovaPlaySetupRow) -> Unit>) : Function0<Unit> {
    override fun invoke() {
        if (kind == NovaPlaySetupRowKind.IN_PLACE) {
            NovaPlaySetupSettingRowStep(canAdjust, haptic, valueState, handle, 1, true)
        } else {
            novaConfirm(haptic)
            // Reading onSelect.value at click time uses the latest callback held in the state.
            onSelect.value.invoke(row)
        }
    }
}
