/*
 * On each global layout, sets every tracked view under the root to its base top margin plus its
 * camera inset. The inset is dropped when a tracked ancestor already has a positive inset. The
 * weak map remembers each view's base across passes, so insets never pile up on top of earlier
 * ones.
 */
package com.calmerix.nova.ui

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import java.util.WeakHashMap

class NovaCameraViewAvoidanceLayoutListener(
    private val marginsProvider: () -> List<View>,
    private val view: View,
    private val margins: WeakHashMap<View, NovaCameraViewAvoidance.Margin>,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val currentMargins = marginsProvider()
        val nextMargins = linkedMapOf<View, NovaCameraViewAvoidance.Margin>()
        // Collect the tracked views under the root with their base margin and camera inset.
        NovaHaptics.visit(view) { child ->
            if (child in currentMargins) {
                // The stored base wins, so a margin already raised by an earlier pass is not
                // mistaken for the base. Without one, the current top margin is used, or 0 when
                // there are no margin params.
                nextMargins[child] = NovaCameraViewAvoidance.Margin(
                    base = margins[child]?.base
                        ?: (child.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
                    camera = child.novaCameraViewAvoidanceTopInset(view),
                )
            }
        }
        nextMargins.forEach { (target, margin) ->
            var ancestor: View? = target.parent as? View
            var shouldRemoveTransientTopInset = false
            // A view inside an ancestor that already clears the camera keeps only its base margin.
            while (ancestor != null && ancestor !== view) {
                // Ancestors are checked against their computed inset, not their adjusted one.
                // Example: a parent and a child both with inset 24 give the parent base+24 and the
                // child its base only.
                if ((nextMargins[ancestor]?.camera ?: 0) > 0) {
                    shouldRemoveTransientTopInset = true
                    break
                }
                ancestor = ancestor.parent as? View
            }
            val effectiveMargin = if (shouldRemoveTransientTopInset) {
                margin.copy(camera = 0)
            } else {
                margin
            }
            margins[target] = effectiveMargin
            // Every tracked view must have margin layout params, or this cast throws.
            val params = target.layoutParams as ViewGroup.MarginLayoutParams
            val nextTopMargin = effectiveMargin.base + effectiveMargin.camera
            // Assigning layoutParams requests layout, so skipping unchanged values avoids setting
            // off another pass for nothing.
            if (params.topMargin != nextTopMargin) {
                params.topMargin = nextTopMargin
                target.layoutParams = params
            }
        }
    }
}
