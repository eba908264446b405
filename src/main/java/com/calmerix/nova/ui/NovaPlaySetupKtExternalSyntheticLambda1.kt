package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.material3.Text
import com.calmerix.nova.ui.compose.NovaComposeColors
import com.calmerix.nova.ui.panel.NovaPanelType

/** The title of a quick-menu action row (NovaPlaySetupKtExternalSyntheticLambda8 case 3, classId 16): the action's label, muted while it is disabled. */
class NovaPlaySetupKtExternalSyntheticLambda1(
    val action: NovaQuickMenuAction,
    val type: NovaPanelType,
    val colors: NovaComposeColors,
    val classId: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) = runComposable(composer) {
        Text(action.label, color = if (action.enabled) colors.textPrimary else colors.textMuted, style = type.rowTitle)
    }
}
