package com.calmerix.nova.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.compose.LocalNovaComposeColors
import com.calmerix.nova.ui.compose.LocalNovaLibrarySurfaces

/** The toolbar's start: the library's [title] in one line, [content] (a subtitle) under it; [landscape] sets the smaller title. */
@Composable
fun NovaLibraryToolbarIdentity(title: String, landscape: Boolean, modifier: Modifier, content: @Composable () -> Unit) {
    Column(modifier) {
        Text(title, color = LocalNovaComposeColors.current.textPrimary, fontSize = if (landscape) 15.sp else 17.sp,
            fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        content()
    }
}

/** How many games are shown, and the layout they are shown in. */
@Composable
fun NovaLibraryResultAndLayoutMeta(resultCount: Int, layoutLabel: String) {
    Text(pluralStringResource(R.plurals.nova_library_search_results, resultCount, resultCount) + " \u00b7 " + layoutLabel,
        color = LocalNovaComposeColors.current.textSecondary, fontSize = 11.sp, maxLines = 1)
}

/** A labelled toolbar button; [opaque] gives it a solid backdrop, [expanded] a taller one. */
@Composable
private fun NovaLibraryToolbarButton(label: String, expanded: Boolean, opaque: Boolean, onClick: () -> Unit) {
    val surfaces = LocalNovaLibrarySurfaces.current
    Box(Modifier.clip(RoundedCornerShape(8.dp)).background(surfaces.control.copy(alpha = if (opaque) 1f else 0.6f))
        .clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = if (expanded) 10.dp else 6.dp)) {
        Text(label, color = LocalNovaComposeColors.current.textPrimary, fontSize = 13.sp, maxLines = 1)
    }
}

/** Opens the library's options page. */
@Composable
fun NovaLibraryToolbarOptionsAction(expanded: Boolean, opaque: Boolean, onClick: () -> Unit) =
    NovaLibraryToolbarButton(stringResource(R.string.nova_library_options), expanded, opaque, onClick)

/** Opens the library's system page. */
@Composable
fun NovaLibraryToolbarSystemAction(onClick: () -> Unit) =
    NovaLibraryToolbarButton(stringResource(R.string.nova_library_system), false, false, onClick)
