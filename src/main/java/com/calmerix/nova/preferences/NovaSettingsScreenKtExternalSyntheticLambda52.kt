/*
 * Restart block that recomposes NovaSettingsCompactHeader. It calls the header again with the same
 * captured title, subtitle, selected key, callbacks, category list and two flags, so a
 * recomposition draws the header from the values it last received.
 */
package com.calmerix.nova.preferences

import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.AnchoredGroupPath

class NovaSettingsScreenKtExternalSyntheticLambda52(
    val title: String,
    val subtitle: String?,
    val key: String,
    val onSelect: (String) -> Unit,
    val onBack: () -> Unit,
    val onSearch: () -> Unit,
    val onMore: () -> Unit,
    val categories: List<*>,
    val enabled: Boolean,
    val compact: Boolean,
    changed: Int,
    val classId: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, flags: Int) {
        // Arguments are passed in the header's own parameter order, so the captured fields must
        // stay in that order.
        NovaSettingsCompactHeader(
            title,
            subtitle,
            key,
            onSelect,
            onBack,
            onSearch,
            onMore,
            categories,
            enabled,
            compact,
            composer,
            AnchoredGroupPath.updateChangedFlags(1)
        )
    }
}
