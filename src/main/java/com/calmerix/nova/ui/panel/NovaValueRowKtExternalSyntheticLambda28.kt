/*
 * Re-invokes NovaRowsKt.NovaArrow with its captured direction, enabled flag and click callback,
 * with bit 1 set in the stored changed mask.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class NovaValueRowKtExternalSyntheticLambda28(
    val left: Boolean,
    val enabled: Boolean,
    val onClick: () -> Unit,
    val changed: Int,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changedFlags: Int) {
        NovaArrow(left, enabled, onClick, composer, updateChangedFlags(changed or 1))
    }
}
