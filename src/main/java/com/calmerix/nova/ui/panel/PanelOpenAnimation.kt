/*
 * Animates the panel progress open or shut with the panel spring, then runs the stored close
 * callback once a close has finished.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState

internal suspend fun animatePanelOpen(
    progress: Animatable<Float, AnimationVector1D>,
    isOpen: Boolean,
    pendingClose: MutableState<() -> Unit>,
) {
    val target = if (isOpen) 1f else 0f
    progress.animateTo(target, PanelSpring)
    // A cancelled animation throws out of animateTo, so this callback runs only after the spring
    // reaches zero.
    if (!isOpen) {
        pendingClose.value()
    }
}
