/*
 * Composable label for a header button that draws the given text in the supplied content color,
 * choosing the caption style for compact buttons and the value style otherwise.
 */
package com.calmerix.nova.preferences

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.graphics.Color
import com.calmerix.nova.ui.panel.novaPanelType

internal class NovaSettingsHeaderButtonContent(
    private val compact: Boolean,
    private val label: String,
) : Function5<BoxScope, Color, Boolean, Composer?, Int, Unit> {
    // Header button label; compact buttons use the caption style.
    override fun invoke(
        boxScope: BoxScope,
        contentColor: Color,
        _unusedButtonFocused: Boolean,
        composer: Composer?,
        changed: Int,
    ) {
        // The composer must be non-null here; a null composer throws before any text is drawn.
        runComposable(composer!!) {
            val contentColor_ = contentColor
            if (compact) {
                Text(
                    text = label,
                    color = contentColor_,
                    style = novaPanelType.caption,
                )
            } else {
                // The value style applies to every button that is not compact.
                Text(
                    text = label,
                    color = contentColor_,
                    style = novaPanelType.value,
                )
            }
        }
    }
}
