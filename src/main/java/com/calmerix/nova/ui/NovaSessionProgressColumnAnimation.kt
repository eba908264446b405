/*
 * Starts the entry animations for the session-progress overlay. Poster-card mode zooms the poster
 * and fades in the column, hero mode fades in the artwork, and poster-card takes precedence when
 * both flags are set.
 */
package com.calmerix.nova.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.animateNovaSessionProgressColumns(
    posterCard: Boolean,
    columnAlpha: Animatable<Float, AnimationVector1D>,
    hero: Boolean,
    animationsOff: Boolean,
    heroReveal: Animatable<Float, AnimationVector1D>,
    posterProgress: Animatable<Float, AnimationVector1D>
) {
    if (posterCard) {
        // Launched as a child so it runs alongside the column fade; with the default 300 ms tween
        // it ends before the column finishes at 360 ms (200 ms delay plus 160 ms).
        launch { posterProgress.animateTo(1f, tween(easing = FastOutSlowInEasing)) }
        // The function suspends only on this fade, so it returns while the launched poster
        // animation may still be running in the same scope.
        columnAlpha.animateTo(
            1f,
            tween(durationMillis = 160, delayMillis = 200),
        )
    } else if (hero && !animationsOff) {
        // With animations off, heroReveal is left at its current value, and columnAlpha is never
        // animated on this path.
        heroReveal.animateTo(1f, tween(durationMillis = 240, easing = FastOutSlowInEasing))
    }
}
