package com.calmerix.nova.ui.panel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/**
 * How far the panel is drawn out (0 hidden, 1 open), read from its open animation [progress] each
 * time it is asked; the edge panel (0) and the sheet (2) read it alike.
 */
class NovaPanelFrameLambda1(private val progress: Animatable<Float, AnimationVector1D>, private val classId: Int) : () -> Float {
    override fun invoke(): Float = progress.value
}
