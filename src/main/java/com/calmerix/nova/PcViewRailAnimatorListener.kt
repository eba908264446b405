/*
 * Animator end listener for two kinds. Kind 0 finishes a fade of the launcher's dashboard rail;
 * any other kind ends a window insets animation. target and onEnd are cast to what the kind
 * expects.
 */
package com.calmerix.nova

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.r8.Impl21
import androidx.core.view.r8.mImpl

class PcViewRailAnimatorListener(private val target: Any, private val kind: Int, private val onEnd: Any) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animator: Animator) {
        when (kind) {
            0 -> {
                val view = target as PcView
                // Cleared only while it is still the current animator, so the end of an older fade
                // never drops a newer one's reference.
                if (view.dashboardRailAnimator == animator) {
                    view.dashboardRailAnimator = null
                }
                val finalize = onEnd as () -> Unit
                finalize()
            }
            else -> {
                val animation = target as WindowInsetsAnimationCompat
                // The fraction is forced to 1 before the end is dispatched, so the callback sees a
                // completed animation.
                animation.mImpl.setFraction(1.0F)
                val callback = onEnd as View
                Impl21.dispatchOnEnd(callback, animation)
            }
        }
    }
}
