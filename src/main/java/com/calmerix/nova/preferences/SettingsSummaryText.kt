/*
 * Renders one lazy list item that shows a fixed line of text in the panel caption style, using the
 * secondary text colour from the given colours.
 */
package com.calmerix.nova.preferences

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Modifier
import com.calmerix.nova.ui.compose.NovaComposeColors
import com.calmerix.nova.ui.panel.novaPanelType

internal class SettingsSummaryText(
    private val colors: NovaComposeColors,
    private val text: String,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    /**
     * No argument is checked with the composer, so skipping depends only on the incoming changed
     * bits: 16 skips when the composer allows it, while 17 always recomposes.
     */
    override fun invoke(
        item: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // Skip when no parameter changed and the composer allows skipping.
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        runComposable(composer) { Text(text = text, modifier = Modifier, color = colors.textSecondary, style = novaPanelType.caption) }
    }
}
