/*
 * Shows the titles of the pages in a loosely typed list as focusable, clickable rows, and reports
 * the focused row and the pressed one through two callbacks; it runs in a restart group, so
 * Compose can rerun it alone.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import com.calmerix.nova.ui.NovaPlaySetupKtExternalSyntheticLambda41
import com.calmerix.nova.ui.compose.LocalNovaComposeColors

/**
 * The titles of [pages] one under another: pressing one hands its page to [onSelect], focusing one
 * hands it to [onFocus]. NovaPlaySetupKtExternalSyntheticLambda41 case 4 runs it again.
 */
fun NovaStatePages(pages: List<Any?>, onSelect: (Any?) -> Unit, modifier: Modifier, onFocus: (Any?) -> Unit, composer: Composer, changed: Int) {
    val c = composer.startRestartGroup(1620386515)
    runComposable(c) {
        val colors = LocalNovaComposeColors.current
        Column(modifier) {
            // Entries that are not pages are dropped, so a list of a page and a null gives one
            // row; onFocusChanged sits before clickable, so it sees the row's own focus.
            pages.filterIsInstance<NovaPage>().forEach { page ->
                Text(page.title, Modifier.fillMaxWidth().onFocusChanged { if (it.isFocused) onFocus(page) }.clickable { onSelect(page) }.padding(8.dp),
                    color = colors.textPrimary, style = novaPanelType.value)
            }
        }
    }
    // This is null when the body read no state that could change, and then nothing is kept for a
    // rerun.
    c.endRestartGroup()?.updateScope(NovaPlaySetupKtExternalSyntheticLambda41(pages, onSelect, modifier, onFocus, changed))
}
