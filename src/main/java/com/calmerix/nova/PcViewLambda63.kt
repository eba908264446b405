package com.calmerix.nova

import androidx.compose.runtime.State
import com.calmerix.nova.preferences.NovaSettingDefinition
import com.calmerix.nova.preferences.NovaSettingsPageOpener
import com.calmerix.nova.preferences.NovaSettingsUiState
import com.calmerix.nova.ui.NovaArtworkStudioAction
import com.calmerix.nova.ui.NovaArtworkStudioState

/**
 * A merged click lambda over three captured values; [classId] picks the action. 18 opens a setting's page
 * with the settings state current at the click (NovaLibraryPanelsLambda35's pane entry); any other id is the
 * artwork studio's clear-match button: the first press asks through the studio action (ClearRequested), the second
 * (while clearingMatch) runs the clear.
 */
class PcViewLambda63(private val first: Any?, private val second: Any?, private val third: Any?, private val classId: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (classId) {
            18 -> (first as NovaSettingsPageOpener).open(second as NovaSettingDefinition, (third as State<*>).value as NovaSettingsUiState)
            else -> if ((first as NovaArtworkStudioState).clearingMatch) (second as () -> Unit)() else (third as (Any?) -> Unit)(NovaArtworkStudioAction.ClearRequested)
        }
    }
}
