/*
 * Draws the value control of a stepper row as a cycler. It formats the current value with
 * valueLabel and gives NovaCyclerControl_EUb7tLY two callbacks that move the value down
 * and up through NovaValueRowKtExternalSyntheticLambda29. Both callbacks are kept in the
 * composition and rebuilt only when an input they capture changes, so recomposing with the same
 * state reuses the same instances.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.unit.Dp

class NovaValueRowKtExternalSyntheticLambda20(
    val valueLabel: (Int) -> String,
    val value: Int,
    val labelWidth: Float,
    val enabled: Boolean,
    val onValueChange: (Int) -> Unit,
    val haptics: HapticFeedback,
    val valueState: MutableState<Int>,
    val step: Int,
    val range: IntRange,
    val repeatState: MutableState<Int>,
    val onClick: (() -> Unit)?,
) : (Dp, Boolean, Composer, Int) -> Unit {

    override fun invoke(width: Dp, focused: Boolean, composer: Composer, changed: Int) {
        var flags = changed
        // If the caller left the focused bits of the change mask unset, they are filled in from
        // composer.changed(focused): 32 when the value differs from the last composition, 16 when
        // it is the same.
        if ((flags and 0x30) == 0) {
            flags = flags or if (composer.changed(focused)) 32 else 16
        }
        if (composer.shouldExecute(flags and 1, (flags and 0x91) != 144)) {
            val label = valueLabel(value)
            val invalidPrevious = composer.changed(enabled) or composer.changed(onValueChange) or
                composer.changedInstance(haptics) or composer.changed(valueState) or composer.changed(step) or
                composer.changedInstance(range) or composer.changed(repeatState)
            var onPrevious = composer.rememberedValue()
            val empty = Composer.Empty
            // Composer.Empty means nothing has been remembered in this slot yet, so the first
            // composition always builds the callback even if no input changed.
            if (invalidPrevious || onPrevious == empty) {
                val lambda = NovaValueRowKtExternalSyntheticLambda29(enabled, onValueChange, haptics, step, range, valueState, repeatState, 0)
                composer.updateRememberedValue(lambda)
                onPrevious = lambda
            }
            val invalidNext = composer.changed(enabled) or composer.changed(onValueChange) or
                composer.changedInstance(haptics) or composer.changed(valueState) or composer.changed(step) or
                composer.changedInstance(range) or composer.changed(repeatState)
            var onNext = composer.rememberedValue()
            if (invalidNext || onNext == empty) {
                onNext = NovaValueRowKtExternalSyntheticLambda29(enabled, onValueChange, haptics, step, range, valueState, repeatState, 1)
                composer.updateRememberedValue(onNext)
            }
            // (flags shl 3) and 0x380 moves the focused change bits into the slot for the callee's
            // third argument, which is focused.
            NovaCyclerControl_EUb7tLY(label, labelWidth, focused, onPrevious as () -> Unit, onNext as () -> Unit, onClick, composer, (flags shl 3) and 0x380)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
