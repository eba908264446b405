package com.calmerix.nova.ui

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.calmerix.nova.pre.R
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
 * Left and right step through [games]; a click opens the game. Hands on to the 11-argument form with its place as
 * the position line, no identity line and no poster slot.
 */
@Composable
@Suppress("UNCHECKED_CAST")
fun NovaLibraryStage(games: List<PolarisGame>, selectedGameId: String?, apiClient: PolarisApiClient,
    onSelect: (PolarisGame) -> Unit, onOpen: (PolarisGame) -> Unit) {
    val index = games.indexOfFirst { it.id == selectedGameId }.coerceAtLeast(0)
    val game = games.getOrNull(index) ?: return
    // No identity line and no poster slot: composable bodies (game or none, composer, changed) that draw nothing.
    val noIdentity: (Any?, Any?, Any?) -> Any? = { _, _, _ -> null }
    val noSlot: (Any?, Any?) -> Any? = { _, _ -> null }
    NovaSpaceUiState.NovaLibraryStage(games, game, game.id, apiClient, true, onSelect as (Any?) -> Any?, onOpen as (Any?) -> Any?,
        noIdentity, noSlot, "${index + 1} / ${games.size}",
        stringResource(R.string.nova_library_layout_stage), currentComposer, 0)
}

/**
 * The library's stage in the first commit's 11-argument form: [game] large with its identity ([identityContent]
 * under its title, its source line when [showSubtitle]) and [posterSlot] over its poster, [positionLabel] its place.
 * Wide, the first commit's landscape layout ([NovaLibraryStageLayout], the others on its rail); tall, a rail of all
 * the posters ([NovaLibraryListContent], sized by [NovaLibraryStageGeometry]; the rail is named [railLabel]) over
 * the identity. A game chosen on the rail or stepped to goes to [onSelect]; the chosen one opens through [onOpen].
 * [NovaLibraryStageRestart] runs it again.
 */
@Suppress("UNCHECKED_CAST")
fun NovaLibraryStage(games: List<Any?>, game: PolarisGame, selectedGameId: String, apiClient: PolarisApiClient, showSubtitle: Boolean,
    onSelect: Function1<Any?, Any?>, onOpen: Function1<Any?, Any?>, identityContent: Function3<Any?, Any?, Any?, Any?>,
    posterSlot: Function2<Any?, Any?, Any?>, positionLabel: String, railLabel: String, composer: Composer, changed: Int) {
    val c = composer.startRestartGroup(0x4E4C5354)
    runComposable(c) {
        val all = games as List<PolarisGame>
        val index = all.indexOfFirst { it.id == game.id }.coerceAtLeast(0)
        val identity = identityContent as @Composable (PolarisGame) -> Unit
        val focusRequester = remember { FocusRequester() }
        val press = remember { NovaStagePress() }
        val focused = remember { mutableStateOf(false) }
        val scope = rememberCoroutineScope()
        val listState = rememberLazyListState()
        BoxWithConstraints(Modifier.fillMaxSize().testTag("nova-library-stage")) {
            if (maxWidth >= maxHeight) {
                NovaLibraryStageLayout(true, LocalDensity.current, positionLabel, focusRequester, press, onSelect as (PolarisGame) -> Unit, game,
                    LocalHapticFeedback.current, onOpen as (PolarisGame) -> Unit, focused, scope, listState, all, index, focused, selectedGameId,
                    apiClient, posterSlot as @Composable () -> Unit, showSubtitle, identity, all.filter { it.id != game.id })
            } else {
                // The chosen poster takes 55 % of the width, within the height the identity leaves; neighbours are 70 % of it.
                val info = 96
                val height = minOf(maxHeight.value.toInt() - info - 16, (maxWidth.value * 0.55f * 1.5f).toInt()).coerceAtLeast(3)
                val geometry = NovaLibraryStageGeometry(NovaPortraitPosterSize(height * 2 / 3, height),
                    NovaPortraitPosterSize(height * 7 / 15, height * 7 / 10), info, 14)
                // The rail opens at the chosen poster; a poster chosen later scrolls it there itself.
                LaunchedEffect(Unit) { listState.scrollToItem(index) }
                Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    LazyRow(Modifier.fillMaxWidth().height(height.dp).semantics { contentDescription = railLabel }.testTag("nova-stage-portrait-rail"),
                        listState, horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically,
                        content = NovaLibraryListContent(all, geometry, index, positionLabel, apiClient, showSubtitle, focused, press, onOpen, scope,
                            listState, { _: Any?, chosen: Any? -> onSelect(chosen) }, focusRequester) as LazyListScope.() -> Unit)
                    NovaLibraryStageIdentity(game, showSubtitle, game.id == selectedGameId, identity, info, Modifier.fillMaxWidth().height(info.dp))
                }
            }
        }
    }
    c.endRestartGroup()?.updateScope(NovaLibraryStageRestart(games, game, selectedGameId, apiClient, showSubtitle, onSelect, onOpen, identityContent,
        posterSlot as (Any?, Any?) -> Any?, positionLabel, railLabel, changed, 0) as (Composer, Int) -> Unit)
}
