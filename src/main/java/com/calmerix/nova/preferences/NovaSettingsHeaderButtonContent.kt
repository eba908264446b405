package com.calmerix.nova.preferences

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import com.calmerix.nova.ui.panel.getNovaPanelType

/**
 * Text content for a header button. The focused flag is ignored.
 */
private class NovaSettingsHeaderButtonContent(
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
        // The text color is the contentColor passed in by the button, not a fixed theme color.
        val content =
            @Composable { contentColor_: Color, composer_: Composer? ->
                if (compact) {
                    // Compact buttons use the caption style; all others use the value style.
                    Text(
                        text = label,
                        color = contentColor_,
                        style = getNovaPanelType(composer_).caption,
                    )
                } else {
                    Text(
                        text = label,
                        color = contentColor_,
                        style = getNovaPanelType(composer_).value,
                    )
                }
            }
        content(contentColor, composer)
    }
}
