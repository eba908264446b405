package com.calmerix.nova.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.calmerix.nova.ui.compose.LocalNovaComposeColors
import com.calmerix.nova.ui.panel.NovaSectionLabel
import com.calmerix.nova.ui.panel.novaPanelType

/** Renders a section label row in a command-center page list. */
internal fun NovaCommandCenterSectionContent(
    label: String,
): @Composable LazyItemScope.() -> Unit = {
    NovaSectionLabel(label)
}

/** Renders an animated caption line below its content; a missing text shows as empty. */
internal fun NovaCommandCenterCaptionContent(
    text: String?,
): @Composable AnimatedVisibilityScope.() -> Unit = {
    val value = text ?: ""
    val caption = novaPanelType.caption
    val textSecondary = LocalNovaComposeColors.current.textSecondary
    Text(
        text = value,
        modifier = Modifier.padding(top = 8.dp).semantics { liveRegion = LiveRegionMode.Polite },
        color = textSecondary,
        style = caption,
    )
}
