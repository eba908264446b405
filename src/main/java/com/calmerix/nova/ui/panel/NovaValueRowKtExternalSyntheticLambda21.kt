/*
 * Re-runs NovaStepperRow with exactly the arguments and defaults mask it captured, so
 * the row can be recomposed on its own. The stored changed mask gets bit 1 set and goes through
 * updateChangedFlags, while the mask passed to invoke plays no part.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class NovaValueRowKtExternalSyntheticLambda21(
    val title: String,
    val value: Int,
    val range: IntRange,
    val step: Int,
    val onValueChange: (Int) -> Unit,
    val valueLabel: (Int) -> String,
    val modifier: Modifier,
    val subtitle: String?,
    val enabled: Boolean,
    val onClick: (() -> Unit)?,
    val valueDescription: ((Int) -> String)?,
    val changed: Int,
    val defaults: Int,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changedFlags: Int) {
        NovaStepperRow(title, value, range, step, onValueChange, valueLabel, modifier, subtitle, enabled, onClick, valueDescription, composer, updateChangedFlags(changed or 1), defaults)
    }
}
