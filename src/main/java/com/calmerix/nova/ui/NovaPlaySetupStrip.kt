/*
 * Draws a labelled row of tappable option chips, highlights the selected one and routes the system
 * back action to onDismiss. A tap reaches onSelect through a remembered pick function that turns a
 * chip's index back into its option string. The function is restartable: it opens a restart group,
 * draws inside it, and on closing registers a lambda that redraws it with the same arguments.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.calmerix.nova.ui.compose.LocalNovaComposeColors
import com.calmerix.nova.ui.panel.NovaBackHandler
import com.calmerix.nova.ui.panel.novaPanelType

/**
 * A strip of [options] under [label], the one at [selected] marked; a tap on an option hands it to
 * [onSelect] (NovaPlaySetupStripPointerHandler), back runs [onDismiss]. NovaPlaySetupKtExternalSyntheticLambda41 case 0 runs it again.
 */
fun NovaPlaySetupStrip(options: List<String>, selected: Int, label: String, onDismiss: () -> Unit, onSelect: (String) -> Unit, composer: Composer, changed: Int) {
    // This start must pair with the endRestartGroup at the end, or the composer's groups go
    // unbalanced.
    val c = composer.startRestartGroup(-1388921502)
    runComposable(c) {
        val colors = LocalNovaComposeColors.current
        NovaBackHandler(onBack = onDismiss)
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(label, color = colors.textSecondary, style = novaPanelType.caption)
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                options.forEachIndexed { index, option ->
                    val pick = remember(options, onSelect) { { i: Int -> onSelect(options[i]) } }
                    // Only the chip whose index equals selected gets the accent fill; a selected
                    // of -1 or past the end marks none.
                    Text(option, Modifier.background(if (index == selected) colors.accent else Color.Transparent, RoundedCornerShape(6.dp))
                        .pointerInput(index, NovaPlaySetupStripPointerHandler(pick, index)).padding(horizontal = 10.dp, vertical = 6.dp),
                        color = if (index == selected) colors.accentText else colors.textPrimary, style = novaPanelType.value)
                }
            }
        }
    }
    // endRestartGroup gives null when nothing in the group can trigger a restart, and then no
    // redraw lambda is registered.
    c.endRestartGroup()?.updateScope(NovaPlaySetupKtExternalSyntheticLambda41(options, selected, label, onDismiss, onSelect, changed))
}
