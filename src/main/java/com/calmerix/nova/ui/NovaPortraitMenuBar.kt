package com.calmerix.nova.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.rememberTextMeasurer
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.compose.LocalNovaComposeColors
import com.calmerix.nova.ui.panel.NovaPanelButton
import com.calmerix.nova.ui.panel.NovaRow
import com.calmerix.nova.ui.panel.NovaRowTrailing
import com.calmerix.nova.ui.panel.novaPanelType

/** A mode of the Play Setup mode picker. */
typealias PlayMode = NovaPlaySetupModeChoice

/** What a mode button hands to a mode list's content callback. */
class NovaButtonApparatus

/**
 * The portrait screen's top bar: the menu button ([buttonModifier], "Close" while [open]) that runs
 * [onToggle], the [title], and the action button that runs [onAction]; a title too wide for the
 * room between the buttons takes its own line (NovaPortraitMenuBarMeasurePolicy).
 */
@Composable
fun NovaPortraitMenuBar(title: String, open: Boolean, onToggle: () -> Unit, modifier: Modifier?, buttonModifier: Modifier, onAction: () -> Unit) {
    val style = novaPanelType.rowTitle
    val measurer = rememberTextMeasurer()
    val titleWidth = remember(title, style) { measurer.measure(title, style).size.width }
    Layout({
        NovaPanelButton(stringResource(if (open) R.string.nova_panel_close else R.string.nova_portrait_menu), onToggle, buttonModifier)
        Text(title, style = style, color = LocalNovaComposeColors.current.textPrimary)
        NovaPanelButton(stringResource(R.string.nova_portrait_menu_more), onAction)
    }, (modifier ?: Modifier).fillMaxWidth().testTag("nova-portrait-menu-bar"), remember(titleWidth) { NovaPortraitMenuBarMeasurePolicy(titleWidth) })
}

/**
 * The Play Setup mode picker as a list: its title, the host-default entry (runs [onHostDefault]) when
 * the picker has one, a row per mode (runs [onSelect]), the current ones marked; [closeHost] adds a
 * close button that runs [onClose].
 */
@Composable
fun NovaPlaySetupModeList(state: NovaPlaySetupModePickerState, onSelect: (PlayMode) -> Unit, onHostDefault: () -> Unit, onClose: () -> Unit,
    content: (PlayMode, NovaButtonApparatus) -> Unit, closeHost: Boolean) {
    Column(Modifier.fillMaxWidth().testTag("nova-play-setup-modes")) {
        Text(state.title, style = novaPanelType.rowTitle, color = LocalNovaComposeColors.current.textPrimary)
        state.hostDefaultLabel?.let { NovaRow(it, onHostDefault, trailing = if (state.hostDefaultCurrent) NovaRowTrailing.Current else null) }
        for (mode in state.choices) {
            NovaRow(mode.label, { onSelect(mode) }, caption = mode.detail.ifBlank { null }, enabled = mode.enabled,
                trailing = if (mode.current) NovaRowTrailing.Current else null)
        }
        if (closeHost) NovaPanelButton(stringResource(R.string.nova_panel_close), onClose)
    }
}
