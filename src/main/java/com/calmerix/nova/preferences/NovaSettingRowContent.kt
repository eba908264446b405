/*
 * Holds every argument of one settings row and, when Compose invokes it with a composer, calls
 * NovaSettingRow again with those same values, so the row can recompose by itself without its
 * caller rebuilding the callbacks.
 */
package com.calmerix.nova.preferences

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

internal class NovaSettingRowContent(
    private val definition: NovaSettingDefinition,
    private val state: NovaSettingsUiState,
    private val context: Context,
    private val onValue: Function3<NovaSettingDefinition, NovaSettingValue, Boolean, Unit>,
    private val onOpen: Function1<NovaSettingDefinition, Unit>,
    private val onSetting: Function1<NovaSettingDefinition, Unit>,
    private val onReset: Function1<NovaSettingDefinition, Unit>,
    private val onFocus: Function1<Boolean, Unit>,
    private val onClick: Function0<Unit>,
    private val modifier: Modifier,
) : Function2<Composer, Int, Unit> {
    // Recomposes the row with the same arguments.
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // The incoming changed value is not forwarded; updateChangedFlags(1) is passed instead,
        // while the stored modifier and callbacks reach NovaSettingRow as they are.
        NovaSettingRow(
            definition = definition,
            state = state,
            context = context,
            onValue = onValue,
            onOpen = onOpen,
            onSetting = onSetting,
            onReset = onReset,
            onFocus = onFocus,
            onClick = onClick,
            modifier = modifier,
            composer = composer,
            changed = updateChangedFlags(1),
        )
    }
}
