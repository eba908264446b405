/*
 * Renders a menu item's label in the given color, with two overloads: one styled by a
 * NovaPanelType the caller passes in, and one using novaPanelType with centered text and an
 * optional leading icon.
 */
package com.calmerix.nova.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.calmerix.nova.ui.panel.NovaPanelType
import com.calmerix.nova.ui.panel.novaPanelType

@Composable
internal fun BoxScope.NovaPortraitMenuItemContent(
    type: NovaPanelType,
    label: String,
    color: Color,
) {
    Text(
        text = label,
        color = color,
        style = type.value,
    )
}

/**
 * A null imageId gives the text alone; any other value gives a row with the icon before the label.
 */
@Composable
internal fun BoxScope.NovaPortraitMenuItemContent(
    label: String,
    @DrawableRes imageId: Int?,
    color: Color,
) {
    if (imageId == null) {
        Text(
            text = label,
            color = color,
            style = novaPanelType.value,
            textAlign = TextAlign.Center,
        )
    } else {
        // spacedBy with CenterHorizontally puts 8dp between the icon and the text and centers the
        // pair as a group when the row is wider than its content.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        ) {
            // The icon has no contentDescription, so the label is the item's only text for
            // accessibility; it is fixed at 20dp and tinted with the label's color.
            Icon(
                painter = painterResource(id = imageId),
                contentDescription = null,
                tint = color,
                modifier = Modifier.size(20.dp),
            )
            Text(
                text = label,
                color = color,
                style = novaPanelType.value,
                textAlign = TextAlign.Center,
            )
        }
    }
}
