/*
 * Restart block that calls NovaSettingsCategoryChips again with the captured state, category
 * callback, click callback and defaults when this part of the composition is recomposed.
 */
package com.calmerix.nova.preferences

import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.AnchoredGroupPath

class NovaSettingsScreenKtExternalSyntheticLambda46(
    val state: NovaSettingsUiState,
    val onSelectCategory: (String) -> Unit,
    val onClick: () -> Unit,
    changed: Int,
    val defaults: Int,
    val classId: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, flags: Int) {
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
