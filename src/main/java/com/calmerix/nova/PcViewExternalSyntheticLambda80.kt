/*
 * On each layout change it measures the view's hit rectangle. If that rectangle is smaller than
 * bezelSize in either direction, it is grown evenly on every side and installed as a
 * HostPowerTouchDelegate on the stored view. Otherwise an existing delegate of that type is
 * removed.
 */
package com.calmerix.nova

import android.graphics.Rect
import android.view.View

/**
 * Enlarges the touch target of the host power button to at least [bezelSize] on each layout change.
 */
class PcViewExternalSyntheticLambda80(
    private val view: View,
    private val bezelSize: Int,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        val MExclusion = Rect()
        view.getHitRect(MExclusion)
        // Half the shortfall, rounded up: with bezelSize 48 and width 31, (48 - 31 + 1) / 2 = 9,
        // so the rect grows to 49. The result is clamped at 0 when the view is already large
        // enough.
        val width = kotlin.math.max(
            (bezelSize - MExclusion.width() + 1) / 2,
            0
        )
        val height = kotlin.math.max(
            (bezelSize - MExclusion.height() + 1) / 2,
            0
        )
        if (width != 0 || height != 0) {
            MExclusion.inset(-width, -height)
            this.view.touchDelegate = PcView.HostPowerTouchDelegate(MExclusion, view)
        } else if (this.view.touchDelegate is PcView.HostPowerTouchDelegate) {
            this.view.touchDelegate = null
        }
    }
}
