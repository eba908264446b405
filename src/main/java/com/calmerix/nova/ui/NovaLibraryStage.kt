package com.calmerix.nova.ui

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.shared.polaris.model.PolarisGame

/** The stage's identity block: the game's title, its source and platform when [showSubtitle], then [content]. */
@Composable
fun NovaLibraryStageIdentity(game: PolarisGame, showSubtitle: Boolean, selected: Boolean,
    content: (@Composable (PolarisGame) -> Unit)?, heightDp: Int, modifier: Modifier) {
    Column(modifier.testTag("nova-stage-identity")) {
        Text(game.title, color = if (selected) Color.White else Color(0xFFE6EAF2), maxLines = 2, overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.headlineSmall)
        val subtitle = listOf(game.sourceLabel, game.platformLabel).filter { it.isNotBlank() }.joinToString(" \u00b7 ")
        if (showSubtitle && subtitle.isNotEmpty()) Text(subtitle, color = Color(0xFFB8C0D0), maxLines = 1, overflow = TextOverflow.Ellipsis)
        content?.invoke(game)
    }
}

/**
 * The stage layout of the library: the chosen game large with its identity, the others on a rail.
 * Left and right step through [games]; a click opens the game.
 */
@Composable
fun NovaLibraryStage(games: List<PolarisGame>, selectedGameId: String?, apiClient: PolarisApiClient?,
    onSelect: (PolarisGame) -> Unit, onOpen: (PolarisGame) -> Unit, modifier: Modifier = Modifier) {
    val index = games.indexOfFirst { it.id == selectedGameId }.coerceAtLeast(0)
    val game = games.getOrNull(index) ?: return
    val selectedState = remember { mutableStateOf(false) }
    BoxWithConstraints(modifier.fillMaxSize().testTag("nova-library-stage")) {
        NovaLibraryStageLayout(true, LocalDensity.current, "${index + 1} / ${games.size}", remember { FocusRequester() },
            remember { NovaStagePress() }, onSelect, game, LocalHapticFeedback.current, onOpen, selectedState,
            rememberCoroutineScope(), rememberLazyListState(), games, index, selectedState, game.id, apiClient, null, true, null,
            games.filter { it.id != game.id })
    }
}
