/*
 * Restart block that calls NovaSettingsCategoryChips again with the captured state, category
 * callback, click callback and defaults when this part of the composition is recomposed.
 */
package com.calmerix.nova.preferences

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

class NovaSettingsScreenKtExternalSyntheticLambda46(
    val state: NovaSettingsUiState,
    val onSelectCategory: (String) -> Unit,
    val onClick: () -> Unit,
    changed: Int,
    val defaults: Int,
    val classId: Int
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, flags: Int) {
        NovaSettingsCategoryChips(
            state,
            onSelectCategory,
            onClick,
            composer,
            AnchoredGroupPath.updateChangedFlags(1),
            defaults
        )
    }
}
