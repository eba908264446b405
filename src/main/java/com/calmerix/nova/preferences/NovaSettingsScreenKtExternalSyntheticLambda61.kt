/*
 * Restart block that calls NovaSettingsQuickStrip again with the captured UI state, action
 * callback, container and item modifiers and enabled flag. It runs when this part of the
 * composition recomposes.
 */
package com.calmerix.nova.preferences

import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.ui.Modifier

class NovaSettingsScreenKtExternalSyntheticLambda61(
    val state: NovaSettingsUiState,
    val function: (Any?) -> Unit,
    val modifier: Modifier,
    val itemModifier: Modifier,
    val enabled: Boolean,
    changed: Int,
    val classId: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, flags: Int) {
        // Argument order follows NovaSettingsQuickStrip's parameters, and the fixed flag 1 is
        // passed through updateChangedFlags.
        NovaSettingsQuickStrip(
            state,
            function,
            modifier,
            itemModifier,
            enabled,
            composer,
            AnchoredGroupPath.updateChangedFlags(1)
        )
    }
}
