package com.calmerix.nova

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.WindowDecorActionBar
import androidx.compose.ui.draw.DrawResult

import com.google.android.material.card.MaterialCardViewHelper

/**
 * Animator listener keyed by classId. Id 0 resizes a ViewGroup's width, id 1 redraws a parent
 * view, and any other id drives a card's checked icon.
 */
class PcViewExternalSyntheticLambda48(
    private val classId: Int,
    private val target: Any
) : ValueAnimator.AnimatorUpdateListener {

    constructor(result: DrawResult, view: View) : this(1, result)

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
            1 -> (((target as DrawResult).block as WindowDecorActionBar).mContainerView.parent as View).invalidate()
            else -> {
                val helper = target as MaterialCardViewHelper
                val progress = valueAnimator.animatedValue as Float
                // Progress from 0 to 1 maps to alpha from 0 to 255, so 0.5 gives 127 after
                // truncation.
                helper.checkedIcon.alpha = (255.0f * progress).toInt()
                helper.checkedAnimationProgress = progress
            }
        }
    }
}
