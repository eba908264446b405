package com.calmerix.nova.ui.panel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

/** Animates the panel fully open with the panel spring. */
internal suspend fun animateDragPanelSpring(
    progress: Animatable<Float, AnimationVector1D>,
) = progress.animateTo(1f, PanelSpring)

/** Animates the panel fully open with a 360 ms tween. */
internal suspend fun animateDragPanelTween(
    progress: Animatable<Float, AnimationVector1D>,
) = progress.animateTo(
    1f,
    animationSpec = tween(durationMillis = 360, easing = FastOutSlowInEasing),
)
