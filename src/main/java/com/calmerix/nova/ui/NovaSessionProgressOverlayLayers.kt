/*
 * Lays out the launch artwork under the session-progress column, either as a full-screen hero
 * image or as a centred poster card. The card zooms away as posterProgress advances, and a box
 * holding NovaSessionProgressColumn is drawn on top, faded by columnAlpha.
 */
package com.calmerix.nova.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import com.calmerix.nova.ui.compose.NovaLibrarySurfaces

// Launch artwork (full-screen hero or zooming poster card) beneath the fading progress column.
@Composable
internal fun BoxWithConstraintsScope.NovaSessionProgressOverlayLayers(
    hero: Boolean,
    backdropBlur: NovaLibrarySurfaces,
    heroReveal: Animatable<Float, AnimationVector1D>,
    artPosterCardVisible: Boolean,
    posterPainter: ImageBitmap,
    posterCard: Boolean,
    posterProgress: Animatable<Float, AnimationVector1D>,
    overlayModifier: Modifier,
    columnAlpha: Animatable<Float, AnimationVector1D>,
    state: NovaSessionProgressUiState,
    playedTimeEpochMs: Long?,
    onSpacesAction: () -> Unit,
) {
    if (hero) {
        // backdropBlur and artPosterCardVisible serve only as keys that rebuild this lambda. The
        // alpha itself is read when the layer draws.
        val heroLayer = remember<GraphicsLayerScope.() -> Unit>(backdropBlur, heroReveal, artPosterCardVisible) {
            { alpha = heroReveal.value }
        }
        Image(
            bitmap = posterPainter,
            contentDescription = null,
            modifier = Modifier.fillMaxSize()
                .graphicsLayer(heroLayer)
                .testTag("nova-launch-artwork-hero"),
        )
    } else if (posterCard) {
        // Reading the value here recomposes on each frame, and once it reaches 1 the poster, which
        // is already invisible, leaves composition.
        if (posterProgress.value < 1.0f) {
            val posterHeight: Dp
            // Portrait width 360 dp gives 360 × 0.5625 × 0.72 = 145.8 dp, under the 150 dp cap.
            // Landscape height 400 dp gives 184 dp.
            if (maxHeight > maxWidth) {
                posterHeight = min(maxWidth * 0.5625f * 0.72f, 150.dp)
            } else {
                posterHeight = maxHeight * 0.46f
            }
            // With aspectRatio 0.7105263, a 145.8 dp tall poster is about 103.6 dp wide.
            Image(
                bitmap = posterPainter,
                contentDescription = null,
                modifier = Modifier.align(Alignment.Center)
                    .height(posterHeight)
                    .aspectRatio(0.7105263f)
                    .graphicsLayer { applyPosterReveal(posterProgress) }
                    .testTag("nova-launch-artwork-poster"),
            )
        }
    }
    // Declared after the artwork, so the column draws above it.
    Box(
        modifier = Modifier.fillMaxSize()
            .then(overlayModifier)
            .graphicsLayer { applyContentAlpha(columnAlpha) },
        contentAlignment = Alignment.Center,
    ) {
        NovaSessionProgressColumn(
            state,
            playedTimeEpochMs,
            onSpacesAction,
        )
    }
}
