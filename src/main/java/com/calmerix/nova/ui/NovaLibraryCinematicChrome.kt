package com.calmerix.nova.ui

import android.graphics.Bitmap
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.shared.polaris.model.PolarisGame
import com.calmerix.nova.ui.compose.LocalNovaLibrarySurfaces

/**
 * The cinematic backdrop of [game]: its hero artwork at [alpha], fading in when the game changes,
 * under a glow of [sunlightColor] from the top; [target] hears each loaded artwork with its
 * presentation key. Each artwork is drawn by NovaLibraryCinematicChromeKt$$ExternalSyntheticLambda0.
 */
@Composable
fun NovaLibraryCinematicBackdrop(game: PolarisGame?, client: PolarisApiClient?, modifier: Modifier = Modifier, alpha: Float = 1f,
    sunlightColor: Color = Color.Transparent, target: ((String, Bitmap) -> Unit)? = null) {
    val shown = remember(game?.id) { game?.let { NovaLibraryCinematicBackdropTarget(it, "hero", "${it.id}:hero") } }
    val content = `NovaLibraryCinematicChromeKt$$ExternalSyntheticLambda0`(LocalNovaLibrarySurfaces.current, alpha,
        (target ?: { _: String, _: Bitmap -> }) as Function2<*, *, *>, client)
    Box(modifier.background(Brush.verticalGradient(listOf(sunlightColor, Color.Transparent)))) {
        Crossfade(shown) { t -> content(t, currentComposer, 0) }
    }
}
