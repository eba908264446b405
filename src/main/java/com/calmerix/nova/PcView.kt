package com.calmerix.nova

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

class PcView {
    class HostPowerTouchDelegate(bounds: Rect, delegateView: View) : TouchDelegate(bounds, delegateView)

    /**
     * The defaults mean no focused action, no host and not in manage mode.
     */
    data class HostsFocus(val actionId: Int = View.NO_ID, val uuid: String? = null, val manage: Boolean = false)
}
