package com.calmerix.nova

import android.animation.ValueAnimator
import android.view.ViewGroup

/**
 * Animator listener keyed by classId. Id 0 resizes a ViewGroup's width; the optimized build's
 * other ids were the libraries' own listeners (an action bar's redraw, a card's checked icon),
 * which the real libraries keep.
 */
class PcViewExternalSyntheticLambda48(
    private val classId: Int,
    private val target: Any
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        when (classId) {
            0 -> {
                val animatedView = target as ViewGroup
                val layoutParams = animatedView.layoutParams
                // The animated value must be an Int here. requestLayout reapplies the new width on
                // every frame.
                layoutParams.width = valueAnimator.animatedValue as Int
                animatedView.layoutParams = layoutParams
                animatedView.requestLayout()
            }
        }
    }
}
