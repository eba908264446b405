/*
 * Defines the settings pages a panel can show, each as a NovaPage with standard width and no
 * header content. The two kinds differ in how their key is formed.
 */
package com.calmerix.nova.preferences

import androidx.compose.runtime.Composable
import com.calmerix.nova.ui.panel.NovaPage
import com.calmerix.nova.ui.panel.NovaPanelWidth
import com.calmerix.nova.ui.panel.NovaUseDefault

object SettingsPage {

    class DisplayRole(
        override val title: String,
        val currentTarget: String,
        val onApply: (String) -> Unit,
        val useDefault: NovaUseDefault?,
    ) : NovaPage {
        /**
         * Constant key, so every DisplayRole instance shares one key whatever its title or target.
         */
        override val key: String get() = "display-role"
        override val width: NovaPanelWidth get() = NovaPanelWidth.Standard
        override val headerEnd: (@Composable () -> Unit)? get() = null
    }

    // Page showing the preference rows of a single pane.
    data class Rows(
        val paneKey: String,
        override val title: String,
    ) : NovaPage {
        /**
         * For example, paneKey "general" yields "rows:general", giving each pane its own key.
         */
        override val key: String get() = "rows:$paneKey"
        override val width: NovaPanelWidth get() = NovaPanelWidth.Standard
        override val headerEnd: (@Composable () -> Unit)? get() = null
    }
}
