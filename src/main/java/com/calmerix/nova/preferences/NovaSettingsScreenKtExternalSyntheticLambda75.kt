/*
 * Restart block that calls NovaSettingsHeaderButton again with the captured title, click callback,
 * enabled flag and defaults during recomposition.
 */
package com.calmerix.nova.preferences

import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.AnchoredGroupPath

class NovaSettingsScreenKtExternalSyntheticLambda75(
    val title: String,
    val onClick: () -> Unit,
    val enabled: Boolean,
    val changed: Int,
    val defaults: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, flags: Int) {
        // The stored changed flags are combined with 1 and passed through updateChangedFlags
        // before the call.
        NovaSettingsHeaderButton(
            title,
            onClick,
            enabled,
            composer,
            AnchoredGroupPath.updateChangedFlags(changed or 1),
            defaults
        )
    }
}
