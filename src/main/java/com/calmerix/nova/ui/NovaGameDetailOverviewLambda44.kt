/*
 * Restart lambda that calls NovaGameDetailAction again with the arguments captured on the first
 * call, whenever the composer recomposes that scope.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

internal class NovaGameDetailOverviewLambda44(
    val text: String,
    val onClick: () -> Unit,
    val modifier: Modifier,
    val enabled: Boolean,
    val iconOnly: Boolean,
    val mark: String?,
    val iconRes: Int?,
    val noNote: Boolean,
    val changed: Int,
    val changed1: Int
) : (ComposerImpl, Int) -> Unit {
    override fun invoke(impl: ComposerImpl, changed2: Int) {
        // The captured flags have their lowest bit set and are passed through updateChangedFlags.
        // The incoming changed2 argument is shadowed and not used, and the second flag word passes
        // through unchanged.
        val changed2 = AnchoredGroupPath.updateChangedFlags(changed or 1)
        NovaGameDetailAction(
            text = text,
            onClick = onClick,
            modifier = modifier,
            enabled = enabled,
            iconOnly = iconOnly,
            mark = mark,
            iconRes = iconRes,
            noNote = noNote,
            composer = impl,
            i = changed2,
            i2 = changed1
        )
    }
}
