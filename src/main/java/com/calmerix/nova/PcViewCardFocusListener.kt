/*
 * Swaps a card's stroke color and width between two states as focus moves, so the focused host
 * card stands out.
 */
package com.calmerix.nova

import android.view.View
import com.google.android.material.card.MaterialCardView
import com.calmerix.nova.utils.UiHelper

/** Highlights a host card's stroke while it has focus. */
class PcViewCardFocusListener(
    private val activity: PcView,
    private val card: MaterialCardView,
    private val focusedColor: Int,
    private val unfocusedColor: Int,
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        card.setStrokeColor(if (hasFocus) focusedColor else unfocusedColor)
        // Width is given in dp and converted on each call: 3 dp when focused, 1 dp otherwise.
        card.setStrokeWidth(
            UiHelper.dpToPx(activity, if (hasFocus) 3.0f else 1.0f).toInt())
    }
}
