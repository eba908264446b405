/*
 * Reruns the layout pass on each scroll, so insets follow views that move without a layout.
 */
package com.calmerix.nova.ui

import android.view.ViewTreeObserver

class NovaCameraViewAvoidanceScrollListener(
    private val layoutListener: NovaCameraViewAvoidanceLayoutListener,
) : ViewTreeObserver.OnScrollChangedListener {
    override fun onScrollChanged() {
        layoutListener.onGlobalLayout()
    }
}
