package com.calmerix.nova

import androidx.compose.runtime.State
import com.calmerix.nova.preferences.NovaSettingDefinition
import com.calmerix.nova.preferences.NovaSettingsPageOpener
import com.calmerix.nova.preferences.NovaSettingsUiState
import com.calmerix.nova.ui.NovaArtworkStudioAction
import com.calmerix.nova.ui.NovaArtworkStudioState
import androidx.compose.runtime.MutableState
import com.calmerix.nova.preferences.SettingsPage
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.utils.AndroidDisplayRolePlan

/**
 * A merged click lambda over three captured values; [classId] picks the action. 16 and 17 are the display role
 * page's actions (GameLambda84 1): swap the pending displays, apply the plan. 18 opens a setting's page
 * with the settings state current at the click (NovaLibraryPanelsLambda35's pane entry); any other id is the
 * artwork studio's clear-match button: the first press asks through the studio action (ClearRequested), the second
 * (while clearingMatch) runs the clear.
 */
class PcViewLambda63(private val first: Any?, private val second: Any?, private val third: Any?, private val classId: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (classId) {
            16 -> (first as NovaPageScopeImpl).let { scope ->
                // Swap: the other pending display becomes the next stream's target.
                val other = (second as AndroidDisplayRolePlan.State).pending.assignments.getOrNull(1) as AndroidDisplayRolePlan.Assignment?
                if (scope.isTop && other != null) (third as MutableState<String?>).value = other.display.displayId.toString()
            }
            17 -> (second as AndroidDisplayRolePlan.State).pending.let { pending ->
                // Apply: "auto" while the safe default is followed, else the first pending display; then the page is left.
                val target = if (pending.followingSafeDefault) "auto"
                    else (pending.assignments.firstOrNull() as AndroidDisplayRolePlan.Assignment?)?.display?.displayId?.toString() ?: "auto"
                (first as NovaPageScopeImpl).leaveThen { (third as SettingsPage.DisplayRole).onApply(target) }
            }
            18 -> (first as NovaSettingsPageOpener).open(second as NovaSettingDefinition, (third as State<*>).value as NovaSettingsUiState)
            else -> if ((first as NovaArtworkStudioState).clearingMatch) (second as () -> Unit)() else (third as (Any?) -> Unit)(NovaArtworkStudioAction.ClearRequested)
        }
    }
}
