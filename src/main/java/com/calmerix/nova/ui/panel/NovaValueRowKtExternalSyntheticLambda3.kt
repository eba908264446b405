/*
 * Draws the value control of an option row in one of three forms, chosen by style and by the room
 * available: a switch, a segmented control, or a cycler with previous and next callbacks. Each
 * form sits in its own replace group, and its callbacks are kept in the composition and rebuilt
 * only when a captured input changes. Every callback shares latestIndex and change with the rest
 * of the row, so a switch flip, a segment tap and a step all go through the same NovaRowsKt
 * helpers.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.unit.Dp

class NovaValueRowKtExternalSyntheticLambda3(
    val style: NovaValueStyle,
    val options: List<NovaOption>,
    val index: Int,
    val enabled: Boolean,
    val toggle: Boolean,
    val latestIndex: MutableState<Int>,
    val haptics: HapticFeedback,
    val change: MutableState<(Any?) -> Unit>,
    val segmentsWidth: Float,
    val fullWidth: Boolean,
    val labelWidth: Float,
    val stopAtEnds: Boolean,
    val onClick: (() -> Unit)?,
) : (Dp, Boolean, Composer, Int) -> Unit {

    override fun invoke(width: Dp, focused: Boolean, composer: Composer, changed: Int) {
        // Width and focused change bits are filled in from the composer when the caller left them
        // unset: 4 or 32 if the value changed since the last composition, 2 or 16 if it did not.
        var flags = if ((changed and 6) == 0) {
            (if (composer.changed(width.value)) 4 else 2) or changed
        } else {
            changed
        }
        if ((changed and 0x30) == 0) {
            flags = flags or if (composer.changed(focused)) 32 else 16
        }
        if (composer.shouldExecute(flags and 1, (flags and 0x93) != 146)) {
            val empty = Composer.Empty
            // The switch shows as checked only when the option at index has a value of exactly
            // true; a missing option or any non-Boolean value reads as unchecked.
            if (style == NovaValueStyle.Switch) {
                composer.startReplaceGroup(-1949356024)
                val option = options.getOrNull(index)
                val checked = option?.value == true
                val invalid = composer.changed(enabled) or composer.changed(toggle) or composer.changedInstance(options) or
                    composer.changed(latestIndex) or composer.changedInstance(haptics) or composer.changed(change)
                var onToggle = composer.rememberedValue()
                if (invalid || onToggle == empty) {
                    val lambda = NovaValueRowKtExternalSyntheticLambda5(options, latestIndex, enabled, toggle, haptics, change)
                    composer.updateRememberedValue(lambda)
                    onToggle = lambda
                }
                NovaSwitchControl(checked, onToggle as () -> Unit, composer, 0)
                composer.endReplaceGroup()
            } else {
                if (style == NovaValueStyle.Segmented) {
                    val available = width.value
                    // Without full width the segments only get part of the row.
                    val limit = if (!fullWidth) available * 0.6f - 12.0f else available
                    // Example: a row 400 wide without fullWidth gives a limit of 400 * 0.6 - 12 =
                    // 228, so segments measuring 200 fit, while 250 falls back to the cycler
                    // below. With fullWidth the whole 400 is allowed.
                    if (segmentsWidth.compareTo(limit) <= 0) {
                        composer.startReplaceGroup(-1949345294)
                        val invalid = composer.changed(enabled) or composer.changed(latestIndex) or
                            composer.changedInstance(options) or composer.changedInstance(haptics) or composer.changed(change)
                        var onSelect = composer.rememberedValue()
                        if (invalid || onSelect == empty) {
                            val reference = NovaValueRowKtNovaValueRow442Lambda1(enabled, options, haptics, latestIndex, change)
                            composer.updateRememberedValue(reference)
                            onSelect = reference
                        }
                        NovaSegmentedControl(options, index, onSelect as (Int) -> Unit, composer, 0)
                        composer.endReplaceGroup()
                        // Returning here, after closing its own group, skips the cycler group. A
                        // Segmented row whose segments do not fit falls through to the cycler
                        // instead.
                        return
                    }
                }
                composer.startReplaceGroup(-1949342532)
                // An index outside options gives an empty label rather than failing.
                val label = options.getOrNull(index)?.label ?: ""
                val invalidPrevious = composer.changed(enabled) or composer.changed(toggle) or
                    composer.changedInstance(options) or composer.changed(latestIndex) or
                    composer.changedInstance(haptics) or composer.changed(change)
                // stopAtEnds is part of the key because the step callbacks capture it; without it,
                // a changed setting would keep the old end behaviour.
                val invalidPreviousAll = invalidPrevious or composer.changed(stopAtEnds)
                var onPrevious = composer.rememberedValue()
                if (invalidPreviousAll || onPrevious == empty) {
                    onPrevious = NovaValueRowKtExternalSyntheticLambda6(stopAtEnds, enabled, toggle, options, haptics, latestIndex, change, 0)
                    composer.updateRememberedValue(onPrevious)
                }
                val invalidNext = composer.changed(enabled) or composer.changed(toggle) or
                    composer.changedInstance(options) or composer.changed(latestIndex) or
                    composer.changedInstance(haptics) or composer.changed(change) or composer.changed(stopAtEnds)
                var onNext = composer.rememberedValue()
                if (invalidNext || onNext == empty) {
                    val lambda = NovaValueRowKtExternalSyntheticLambda6(stopAtEnds, enabled, toggle, options, haptics, latestIndex, change, 1)
                    composer.updateRememberedValue(lambda)
                    onNext = lambda
                }
                // Only the focused change bits are passed on, shifted into the slot for the
                // callee's third argument.
                NovaCyclerControl_EUb7tLY(label, labelWidth, focused, onPrevious as () -> Unit, onNext as () -> Unit, onClick, composer, (flags shl 3) and 0x380)
                composer.endReplaceGroup()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
