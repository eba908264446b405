/*
 * Re-runs NovaValueRow with all twelve arguments it captured, both stored changed masks
 * and the defaults mask, so the row can be recomposed by itself. Only the first mask gets bit 1
 * set, and each mask goes through updateChangedFlags.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class NovaValueRowKtExternalSyntheticLambda4(
    val title: String,
    val options: List<NovaOption>,
    val value: Any?,
    val onValueChange: (Any?) -> Unit,
    val modifier: Modifier,
    val subtitle: String?,
    val style: NovaValueStyle,
    val enabled: Boolean,
    val fullWidth: Boolean,
    val onClick: (() -> Unit)?,
    val stopAtEnds: Boolean,
    val onLongClick: (() -> Unit)?,
    val changed: Int,
    val changed1: Int,
    val defaults: Int,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changedFlags: Int) {
        NovaValueRow(title, options, value, onValueChange, modifier, subtitle, style, enabled, fullWidth, onClick, stopAtEnds, onLongClick, composer, updateChangedFlags(changed or 1), updateChangedFlags(changed1), defaults)
    }
}
