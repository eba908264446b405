/*
 * Supplies two text contents for slots inside a Box: a back label taken from string resources and
 * styled by the given NovaPanelType, and the hero state's action label passed to NovaRevealingText
 * along with the expanded flag.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.NovaPanelType

@Composable
internal fun BoxScope.NovaPortraitMenuBackLabel(
    type: NovaPanelType,
    color: Color,
) {
    Text(
        text = stringResource(R.string.nova_settings_back),
        color = color,
        style = type.value,
    )
}

@Composable
internal fun BoxScope.NovaPortraitMenuLabelContent(
    state: NovaLibraryHeroState,
    color: Color,
    expanded: Boolean,
) {
    // Only the line height and the text style come from labelLarge; the 10sp size and SemiBold
    // weight are fixed here, and the text is limited to one line.
    val labelLarge = MaterialTheme.typography.labelLarge
    NovaRevealingText(
        text = state.actionLabel,
        expanded = expanded,
        maxLines = 1,
        color = color,
        fontSize = 10.sp,
        lineHeight = labelLarge.lineHeight,
        fontWeight = FontWeight.SemiBold,
        textStyle = labelLarge,
    )
}
