/*
 * Draws a pressable label over a value, where the value turns muted and a press does nothing when
 * disabled; it sits in a restart group, so Compose can redraw it alone.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calmerix.nova.ui.NovaPlaySetupKtExternalSyntheticLambda8
import com.calmerix.nova.ui.compose.LocalNovaComposeColors

/** A step control: [label] over [value]; a press runs [onClick] while [enabled]. NovaPlaySetupKtExternalSyntheticLambda8 case 4 runs it again. */
fun NumberStepButton(label: String, value: String, enabled: Boolean, onClick: () -> Unit, composer: Composer, changed: Int) {
    val c = composer.startRestartGroup(-607361370)
    runComposable(c) {
        val colors = LocalNovaComposeColors.current
        // Padding comes after clickable, so the padded margin also takes presses.
        Column(Modifier.clickable(enabled, onClick = onClick).padding(horizontal = 10.dp, vertical = 6.dp)) {
            Text(label, color = colors.textSecondary, style = novaPanelType.caption)
            // Only the value line follows enabled, and the label keeps the secondary color either
            // way.
            Text(value, color = if (enabled) colors.textPrimary else colors.textMuted, style = novaPanelType.value)
        }
    }
    // This is null when the body read no changing state, so no rerun is set up.
    c.endRestartGroup()?.updateScope(NovaPlaySetupKtExternalSyntheticLambda8(label, value, enabled, onClick, changed))
}
