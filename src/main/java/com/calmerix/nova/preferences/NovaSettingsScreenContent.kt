/*
 * Captures the settings screen's arguments and runs NovaSettingsScreen again with them when
 * Compose invokes it with a composer, so the screen can recompose by itself.
 */
package com.calmerix.nova.preferences

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

internal class NovaSettingsScreenContent(
    private val model: NovaSettingsViewModel,
    private val text1: String,
    private val text2: String,
    private val onBack: Function0<Unit>,
    private val onSearch: Function0<Unit>,
    private val onQueryChange: Function1<SettingAction, Unit>,
    private val items: List<*>,
    private val query: String,
    private val extraFlags: Int,
) : Function2<Composer, Int, Unit> {
    // Recomposes the screen with the same arguments and default mask.
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // The changed value received here is not used; updateChangedFlags(9) is passed in its
        // place, and the stored extraFlags goes through as default untouched.
        NovaSettingsScreen(
            model = model,
            text1 = text1,
            text2 = text2,
            onBack = onBack,
            onSearch = onSearch,
            onQueryChange = onQueryChange,
            items = items,
            query = query,
            composer = composer,
            changed = updateChangedFlags(9),
            default = extraFlags,
        )
    }
}
