package com.calmerix.nova.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.unit.dp
import com.calmerix.nova.pre.R

/** The search chip: the query, how many games it finds, and a clear action. */
@Composable
fun NovaLibrarySearchChip(query: String, resultCount: Int, onClear: () -> Unit, modifier: Modifier = Modifier) {
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        Text("\u201c$query\u201d", Modifier.padding(end = 8.dp), color = Color.White)
        Text(pluralStringResource(R.plurals.nova_library_search_results, resultCount, resultCount), color = Color(0xFFB8C0D0))
        TextButton(onClear) { Text("\u2715") }
    }
}

/** The optimized build's call form of [NovaLibrarySearchChip]. */
@JvmName("NovaLibrarySearchChipCall")
fun NovaLibrarySearchChip(query: String, resultCount: Int, onClear: () -> Unit, modifier: Modifier, composer: Composer, changed: Int) =
    runComposable(composer) { NovaLibrarySearchChip(query, resultCount, onClear, modifier) }
