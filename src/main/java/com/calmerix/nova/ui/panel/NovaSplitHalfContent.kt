/*
 * Draws the inside of one split half in one of three layouts. A tile shows a centered icon above a
 * caption. A row shows an icon, a title, an optional caption and optional trailing content. A
 * button shows a centered icon and text. Text always uses the given color value, but icons switch
 * to the destructive fill in one case. The button layout shrinks its icon and spacing whenever a
 * LiveTuningReducer is supplied.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.calmerix.nova.api.LiveTuningReducer
import com.calmerix.nova.ui.compose.LocalNovaComposeColors

@Composable
internal fun BoxScope.NovaSplitHalfContent(
    destructive: Boolean,
    filled: Boolean,
    enabled: Boolean,
    tile: Boolean,
    row: Boolean,
    buttonStyle: LiveTuningReducer?,
    icon: Int?,
    text: String,
    trailing: (@Composable () -> Unit)?,
    caption: String?,
    announceCaption: Boolean,
    stateDescription: String?,
    value: Color,
    ignored: Boolean,
) {
    val colors = LocalNovaComposeColors.current
    // For example, a destructive, unfilled, enabled half draws its icon in the destructive fill. A
    // filled or disabled destructive half uses value, just like a non-destructive one.
    val cc = if (destructive && !filled && enabled) colors.destructiveFill else value
    if (tile) {
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (icon != null) {
                Icon(painterResource(icon), null, Modifier.size(28.dp), cc)
            }
            Text(
                text = text,
                color = value,
                textAlign = TextAlign.Center,
                style = novaPanelType.caption
            )
        }
        return
    } else {
        if (row) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                if (icon != null) {
                    Icon(painterResource(icon), null, Modifier.size(20.dp), cc)
                }
                // With trailing content, the text takes the remaining width through weight(1f),
                // which pushes the trailing content to the row's end.
                val textModifier = if (trailing != null) Modifier.weight(1f) else Modifier
                // Without a caption the title is a single Text. With one, the title and caption
                // stack in a column spaced 4dp apart.
                if (caption == null) {
                    Text(
                        text = text,
                        modifier = textModifier,
                        color = value,
                        style = novaPanelType.rowTitle
                    )
                } else {
                    Column(
                        modifier = textModifier,
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = text,
                            color = value,
                            style = novaPanelType.rowTitle
                        )
                        Text(
                            text = caption,
                            modifier = if (announceCaption) {
                                Modifier.semantics { liveRegion = LiveRegionMode.Polite }
                            } else {
                                Modifier
                            },
                            color = colors.textSecondary,
                            style = novaPanelType.caption
                        )
                    }
                }
                if (trailing != null) {
                    if (stateDescription != null) {
                        // The trailing content's own semantics are hidden when a state description is given.
                        Box(Modifier.clearAndSetSemantics { }) { trailing() }
                    } else {
                        trailing()
                    }
                }
            }
            return
        } else {
            // The reducer's current value is cast to TextStyle, so a non-TextStyle value throws. A
            // null reducer or a null current falls back to novaPanelType.value.
            val textStyle = buttonStyle?.current as TextStyle? ?: novaPanelType.value
            // With a reducer the icon is 14dp and the spacing 4dp. Without one, they are 20dp and
            // 8dp.
            val accessorySize = if (buttonStyle != null) 14.dp else 20.dp
            val itemsAlignment = if (buttonStyle == null) 8.dp else 4.dp
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(itemsAlignment, Alignment.CenterHorizontally)
            ) {
                if (icon != null) {
                    Icon(painterResource(icon), null, Modifier.size(accessorySize), cc)
                }
                Text(
                    text = text,
                    color = value,
                    textAlign = TextAlign.Center,
                    style = textStyle
                )
            }
            return
        }
    }
}
