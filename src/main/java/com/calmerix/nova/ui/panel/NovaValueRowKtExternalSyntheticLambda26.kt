/*
 * Re-invokes NovaCyclerControl_EUb7tLY with the label, width, focus and callbacks it
 * captured, setting bit 1 of the stored changed mask before passing it through updateChangedFlags.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class NovaValueRowKtExternalSyntheticLambda26(
    val label: String,
    val labelWidth: Float,
    val focused: Boolean,
    val onPrevious: () -> Unit,
    val onNext: () -> Unit,
    val onClick: (() -> Unit)?,
    val changed: Int,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changedFlags: Int) {
        NovaCyclerControl_EUb7tLY(label, labelWidth, focused, onPrevious, onNext, onClick, composer, updateChangedFlags(changed or 1))
    }
}
