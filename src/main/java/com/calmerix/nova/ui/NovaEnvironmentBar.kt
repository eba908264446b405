/*
 * The space group of the library's landscape toolbar (NovaLibraryStageToolbar): the chosen space's
 * caption, name and state in a frame. NovaHaptics holds the optimized build's call forms.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calmerix.nova.api.PolarisSpaces
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.compose.LocalNovaComposeColors

/** The space group's words for [spaces]: a caption, the chosen space's name (the desktop without one) and its state. */
@Composable
fun novaEnvironmentStrings(spaces: PolarisSpaces): NovaEnvironmentStrings {
    val space = spaces.spaces.firstOrNull { it.id == spaces.selectedId } ?: spaces.spaces.firstOrNull { it.selected }
    return NovaEnvironmentStrings(stringResource(R.string.nova_space_caption),
        space?.name ?: stringResource(R.string.nova_space_desktop), space?.state?.ifBlank { null })
}

/**
 * The space group of the library's toolbar: the chosen space's caption, name and state in a rounded
 * frame ([NovaEnvironmentBarContent]); a click opens the space chooser while the host lets Nova switch.
 */
@Composable
fun NovaEnvironmentBar(spaces: PolarisSpaces, focused: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier,
    active: Boolean = true, framed: Boolean = false, compact: Boolean = false, compactStatus: Boolean = false, showCaption: Boolean = true,
    showName: Boolean = true, showStatus: Boolean = true) {
    val colors = LocalNovaComposeColors.current
    val strings = novaEnvironmentStrings(spaces)
    val content = NovaEnvironmentBarContent(strings.caption, strings.name, if (showStatus) strings.status.orEmpty() else "", compact,
        LocalDensity.current.fontScale, active, colors, framed, showCaption, compactStatus, showName)
    val shape = RoundedCornerShape(14.dp)
    Box(modifier.clip(shape)
        .then(if (framed || focused) Modifier.border(1.dp, if (focused) colors.accent else colors.divider, shape) else Modifier)
        .clickable(enabled = active && spaces.canSwitch, onClick = onClick).padding(horizontal = 10.dp, vertical = 4.dp)
        .testTag("nova-environment-bar")) {
        @Suppress("UNCHECKED_CAST")
        (content as Function5<Any?, Any?, Any?, Any?, Any?, Any?>)(this, if (focused) colors.textPrimary else colors.textSecondary,
            spaces.spaces.any { it.id == spaces.selectedId && it.state == "running" }, currentComposer, 0)
    }
}

/**
 * The space group's lines: caption, name and status, coloured [labelColor], [subtext] and [statusColor];
 * [compact] puts them on one line, [compactStatus] the status beside the name.
 */
@Composable
fun NovaEnvironmentLabelRow(caption: String, name: String, status: String, compact: Boolean, fontScale: Float, labelColor: Color, subtext: Color,
    statusColor: Color?, framed: Boolean, showCaption: Boolean, compactStatus: Boolean, showName: Boolean) {
    val small = TextStyle(fontSize = (10 / fontScale.coerceAtLeast(1f)).sp)
    val lines: @Composable () -> Unit = {
        if (showCaption) Text(caption.uppercase(), color = subtext, style = small, maxLines = 1)
        if (showName) Text(name, color = labelColor, style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.SemiBold), maxLines = 1,
            overflow = TextOverflow.Ellipsis)
        if (status.isNotEmpty()) Text(status, color = statusColor ?: subtext, style = small, maxLines = 1)
    }
    if (compact || compactStatus) Row(verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp)) { lines() }
    else Column(Modifier.padding(vertical = if (framed) 2.dp else 0.dp)) { lines() }
}

