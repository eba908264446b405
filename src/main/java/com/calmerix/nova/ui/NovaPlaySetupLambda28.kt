/*
 * Fills in a row's accessibility semantics. The state description always gets inputLabel, and
 * adjustable rows also get increase and decrease custom actions.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.stateDescription

class NovaPlaySetupLambda28(val inputLabel: String, val canAdjust: Boolean, val increaseLabel: String, val decreaseLabel: String, val rowState: NovaPlaySetupRowState, val rowHaptic: HapticFeedback, val valueState: MutableState<List<NovaPlaySetupOption>>, val handle: MutableState<Int>) : Function1<SemanticsConfiguration, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: SemanticsConfiguration) {
        p1.stateDescription = inputLabel
        // When canAdjust is false, no custom actions are set and only the state description
        // remains.
        if (canAdjust) {
            // Lambda31 variants 1 and 2 step by -1 and +1 and return true, which matches the
            // Boolean result this cast expects.
            val increaseAction = CustomAccessibilityAction(
                increaseLabel,
                NovaPlaySetupLambda31(rowState, canAdjust, rowHaptic, valueState, handle, 1) as () -> Boolean)
            val decreaseAction = CustomAccessibilityAction(
                decreaseLabel,
                NovaPlaySetupLambda31(rowState, canAdjust, rowHaptic, valueState, handle, 2) as () -> Boolean)
            p1.customActions = listOf(increaseAction, decreaseAction)
        }
    }
}
