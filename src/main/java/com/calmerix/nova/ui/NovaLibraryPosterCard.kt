package com.calmerix.nova.ui

import android.widget.ImageView
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.shared.polaris.model.PolarisGame

/**
 * A game's 2:3 poster in the library: its cover over a plain placeholder that names the game, an
 * optional caption and overlay. It rises and grows while focused ([focused] overrides the card's own
 * focus, as the stage's selection does); a click opens, a long click plays. The spacebar is consumed.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun NovaLibraryPosterCard(
    game: PolarisGame,
    layoutMode: NovaLibraryLayoutMode,
    apiClient: PolarisApiClient?,
    enabled: Boolean = true,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null,
    onFocusChanged: ((Boolean) -> Unit)? = null,
    onLongClick: (() -> Unit)? = null,
    overlay: (@Composable () -> Unit)? = null,
    focused: Boolean? = null,
    selected: Boolean = false,
    showTitle: Boolean = false,
) {
    val spec = NovaSkyQuiet.posterPresentationSpec(layoutMode)
    val ownFocus = remember { mutableStateOf(false) }
    val lifted = remember { mutableStateOf(false) }.apply { value = focused ?: ownFocus.value }
    val tint = if (selected) 0xFFFFFFFF else 0xFFE6EAF2
    Box(
        modifier
            .aspectRatio(2f / 3f)
            .scale(if (lifted.value) spec.focusedScale else 1f)
            .graphicsLayer(NovaLibraryPosterCardGraphicsLayer(spec.unfocusedAlpha, if (lifted.value) 2f else 0f, lifted)
                as GraphicsLayerScope.() -> Unit)
            .let { if (focusRequester != null) it.focusRequester(focusRequester) else it }
            .onFocusChanged { ownFocus.value = it.isFocused; onFocusChanged?.invoke(it.isFocused) }
            .onPreviewKeyEvent(NovaLibraryPosterCardKeyFunction.SPACEBAR_KEY as (KeyEvent) -> Boolean)
            .combinedClickable(enabled = enabled, onLongClick = onLongClick, onClick = onClick),
    ) {
        NovaLibraryPosterArtwork(game, enabled, apiClient, overlay, game.id, Modifier.fillMaxSize())
        if (showTitle) NovaLibraryPosterCaption(game, game.title, layoutMode, tint, Modifier.align(Alignment.BottomCenter))
    }
}

/** The grid's call form: a click opens the game's detail, a long click plays it; titles as the options say. */
@Composable
fun NovaLibraryPosterCard(
    activity: NovaLibraryActivity, filter: String, model: NovaLibraryUiModel, game: PolarisGame,
    mode: NovaLibraryLayoutMode, client: PolarisApiClient?, onOpenDetail: (PolarisGame) -> Unit, onPlay: (PolarisGame) -> Unit,
) = NovaLibraryPosterCard(game, mode, client, onClick = { onOpenDetail(game) }, onLongClick = { onPlay(game) },
    onFocusChanged = { if (it) activity.lastFocusedGameId = game.id }, showTitle = model.optionsState.showPosterTitles)

/** The focus-restoring grid item's call form. */
@Composable
fun NovaLibraryPosterCard(
    game: PolarisGame, layoutMode: NovaLibraryLayoutMode, apiClient: PolarisApiClient?, showPosterTitles: Boolean,
    onClick: () -> Unit, modifier: Modifier, initialFocusRequester: FocusRequester, onFocused: () -> Unit,
) = NovaLibraryPosterCard(game, layoutMode, apiClient, onClick = onClick, modifier = modifier, focusRequester = initialFocusRequester,
    onFocusChanged = { if (it) onFocused() }, showTitle = showPosterTitles)

/** The stage's call form: the stage holds focus, so [focused] and [selected] come from it. */
@Composable
fun NovaLibraryPosterCard(
    game: PolarisGame, mode: NovaLibraryLayoutMode, apiClient: PolarisApiClient?, containerFocused: Boolean, modifier: Modifier,
    extraContent: (@Composable () -> Unit)?, focused: Boolean, selected: Boolean, onClick: () -> Unit,
) = NovaLibraryPosterCard(game, mode, apiClient, onClick = onClick, modifier = modifier, overlay = extraContent,
    focused = focused || containerFocused, selected = selected)

/** The poster's art: a plain placeholder naming the game, the host's cover over it once loaded, then [content]. */
@Composable
fun NovaLibraryPosterArtwork(game: PolarisGame, enabled: Boolean, apiClient: PolarisApiClient?, content: (@Composable () -> Unit)?,
    artworkKey: Any?, modifier: Modifier) {
    Box(modifier.background(Color(if (enabled) 0xFF2A3142 else 0xFF1C2130), RoundedCornerShape(6.dp)), contentAlignment = Alignment.Center) {
        Text(game.title, Modifier.padding(6.dp), color = Color.White, textAlign = TextAlign.Center, style = MaterialTheme.typography.labelMedium)
        if (apiClient != null) {
            AndroidView({ ImageView(it).apply { scaleType = ImageView.ScaleType.CENTER_CROP } }, Modifier.fillMaxSize(),
                update = { view -> if (view.tag != artworkKey) { view.tag = artworkKey; apiClient.loadCoverInto(view, game) } })
        }
        content?.invoke()
    }
}

/** The title under a poster, in [tint], on one or two lines as the layout allows. */
@Composable
fun NovaLibraryPosterCaption(game: PolarisGame, label: String, layoutMode: NovaLibraryLayoutMode, tint: Long, modifier: Modifier = Modifier) {
    Text(label, modifier.fillMaxWidth().background(Color(0xB0000000)).padding(4.dp), color = Color(tint), textAlign = TextAlign.Center,
        maxLines = if (layoutMode == NovaLibraryLayoutMode.COMPACT) 1 else 2, overflow = TextOverflow.Ellipsis,
        style = MaterialTheme.typography.labelSmall)
}

/** A loading placeholder in the shape of this layout's posters. */
@Composable
fun NovaLibraryActivity.NovaLoadingCard(mode: NovaLibraryLayoutMode) {
    Box(Modifier.aspectRatio(2f / 3f).background(Color(if (mode == NovaLibraryLayoutMode.STAGE) 0xFF222838 else 0xFF1C2130), RoundedCornerShape(6.dp)))
}

/** Scrolls [gridState] back to the row of the hero's game (the one focused last), when [filter] still shows it. */
suspend fun NovaLibraryUiModel.restoreGridPosition(gridState: LazyGridState, spec: NovaLibraryGridViewportSpec, filter: String) {
    val index = filteredGames.indexOfFirst { it.id == hero.game?.id }
    if (index >= 0) gridState.scrollToItem(index / spec.columns.coerceAtLeast(1) * spec.columns)
}

/** Brings a focused poster into view with room above it for its focus rise ([topInsetPx]). */
@OptIn(ExperimentalFoundationApi::class)
class NovaGridFocusRiseScrollSpec(private val topInsetPx: Float) : BringIntoViewSpec {
    override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float {
        val top = offset - topInsetPx
        val bottom = offset + size - containerSize
        return when {
            top < 0f -> top
            bottom > 0f -> minOf(bottom, top)
            else -> 0f
        }
    }
}
