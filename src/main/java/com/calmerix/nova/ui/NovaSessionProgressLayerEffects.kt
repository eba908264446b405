/*
 * Turns the animated progress values into graphics-layer properties for the poster card and the
 * progress column.
 */
package com.calmerix.nova.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.dp

// The poster card grows and fades out as the progress goes from 0 to 1.
internal fun GraphicsLayerScope.applyPosterReveal(posterProgress: Animatable<Float, AnimationVector1D>) {
    val progress = posterProgress.value
    // Progress 0.5 gives scale 1.175 and alpha 0.5; at 1.0 the card is 1.35x and fully
    // transparent.
    val scale = 0.35000002f * progress + 1.0f
    scaleX = scale
    scaleY = scale
    alpha = 1.0f - progress
    // Clipping to the rounded shape keeps the scaled poster's corners rounded.
    shape = RoundedCornerShape(8.dp)
    clip = true
}

internal fun GraphicsLayerScope.applyContentAlpha(columnAlpha: Animatable<Float, AnimationVector1D>) {
    // Reading the value inside a graphicsLayer block updates only the layer, not the composition.
    alpha = columnAlpha.value
}
