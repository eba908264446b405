/*
 * Draws the launch progress overlay: a centred progress column alone when there is no artwork
 * bitmap, otherwise layered hero or poster artwork under that column. Reveal, poster and
 * column-alpha animations are remembered and driven by one effect keyed on which artwork mode
 * applies.
 */
package com.calmerix.nova.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import com.calmerix.nova.ui.compose.LocalNovaLibrarySurfaces

/**
 * The launch progress over the stream: the launch artwork (hero or poster card, when there is one)
 * beneath the progress column, each fading in as [animateNovaSessionProgressColumns] runs them.
 */
@Composable
internal fun NovaSessionProgressOverlayContent(
    state: NovaSessionProgressUiState,
    overlayModifier: Modifier,
    artwork: NovaLaunchArtwork?,
    posterCardReveal: Boolean,
    playedTimeEpochMs: Long?,
    onSpacesAction: () -> Unit,
) = BoxWithConstraints(Modifier.fillMaxSize()) {
    // A null bitmap selects the plain centred column below.
    val bitmap = artwork?.bitmap
    // A non-null bitmap means artwork is non-null too, so kind is read without a null check.
    val hero = bitmap != null && artwork.kind == NovaLaunchArtwork.Kind.HERO
    // The poster card also needs posterCardReveal; a poster without it counts as neither hero nor
    // poster card.
    val posterCard = bitmap != null && artwork.kind == NovaLaunchArtwork.Kind.POSTER && posterCardReveal
    // These start at 0 and are remembered, so their progress survives recomposition.
    val heroReveal = remember { Animatable(0f) }
    val posterProgress = remember { Animatable(0f) }
    // The column waits for the poster card's zoom; otherwise it shows at once.
    val columnAlpha = remember { Animatable(if (posterCard) 0f else 1f) }
    // The animation restarts only when hero or posterCard changes; other state updates leave it
    // running.
    LaunchedEffect(hero, posterCard) {
        animateNovaSessionProgressColumns(posterCard, columnAlpha, hero, false, heroReveal, posterProgress)
    }
    if (bitmap == null) {
        Box(Modifier.fillMaxSize().then(overlayModifier), contentAlignment = Alignment.Center) {
            NovaSessionProgressColumn(state, playedTimeEpochMs, onSpacesAction)
        }
    } else {
        // The conversion is redone only for a new bitmap, not on every recomposition.
        val image = remember(bitmap) { bitmap.asImageBitmap() }
        NovaSessionProgressOverlayLayers(hero, LocalNovaLibrarySurfaces.current, heroReveal, posterCard, image, posterCard,
            posterProgress, overlayModifier, columnAlpha, state, playedTimeEpochMs, onSpacesAction)
    }
}

/** The stage's title, label and detail over how far the launch got. */
@Composable
internal fun NovaSessionProgressColumn(state: NovaSessionProgressUiState, playedTimeEpochMs: Long?, onSpacesAction: () -> Unit) {
    Column(Modifier.padding(32.dp), Arrangement.Center, Alignment.CenterHorizontally) {
        Text(state.title, color = Color.White)
        // Blank labels are dropped and the rest joined with " · "; "Launching" with a blank
        // confidence label shows just "Launching", and two blank labels show no line.
        listOf(state.stageLabel, state.confidenceLabel).filter(String::isNotBlank).joinToString(" · ").takeIf(String::isNotEmpty)?.let {
            Text(it, color = Color(0xFFB8C0CC))
        }
        Text(state.detail, color = Color(0xFFB8C0CC))
        // Progress is passed as a lambda, so the indicator reads the current value when it draws.
        LinearProgressIndicator({ state.progress }, Modifier.padding(top = 16.dp))
    }
}
