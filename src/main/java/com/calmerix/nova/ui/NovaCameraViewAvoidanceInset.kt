package com.calmerix.nova.ui

import android.graphics.Rect
import android.view.View

/**
 * How far this view must move down to clear the display's camera cutouts that overlap it, in
 * [root]'s window: the lowest overlapping cutout's bottom less the view's top, 0 when none overlaps.
 */
fun View.novaCameraViewAvoidanceTopInset(root: View): Int {
    val cutouts = root.rootWindowInsets?.displayCutout?.boundingRects ?: return 0
    val at = IntArray(2).also { getLocationInWindow(it) }
    val bounds = Rect(at[0], at[1], at[0] + width, at[1] + height)
    return cutouts.filter { Rect.intersects(it, bounds) }.maxOfOrNull { it.bottom - bounds.top }?.coerceAtLeast(0) ?: 0
}
