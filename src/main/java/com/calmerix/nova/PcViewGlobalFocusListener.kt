package com.calmerix.nova

import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import com.calmerix.nova.pre.R

/**
 * Global focus listener for PcView. Handles server row focus and re-enables the header quick actions
 * when focus leaves the server list area.
 */
class PcViewGlobalFocusListener(private val pcView: PcView) : ViewTreeObserver.OnGlobalFocusChangeListener {

    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        val focusedServerFilter = PcView.isServerFilterFocus(newFocus)
        if (focusedServerFilter) {
            // Recorded so that a jump from the filter to a header fallback within 500 ms of uptime
            // can be told apart from a deliberate move.
            pcView.lastServerFilterFocusMs = SystemClock.uptimeMillis()
        }
        if (newFocus != null && newFocus.id == R.id.serverListFocusBridge) {
            pcView.scheduleServerRowFocus(newFocus)
            return
        }
        // Focus jumped from the server filter to a header fallback shortly after: send it back to a row
        if (PcView.isServerFilterFocus(oldFocus) && PcView.isHeaderFocusFallback(newFocus)) {
            // A value of 0 means the filter was never focused. Example: filter focused at 1000 ms
            // and fallback at 1300 ms redirects, but a fallback at 1600 ms does not.
            if (pcView.lastServerFilterFocusMs != 0L &&
                SystemClock.uptimeMillis() - pcView.lastServerFilterFocusMs < 500
            ) {
                pcView.scheduleServerRowFocus(newFocus)
                return
            }
        }
        // Walks up the ancestors. Focus inside the filter, the fragment containers, the bridge or
        // the filter tabs leaves the header quick actions untouched.
        var current = newFocus
        while (current != null) {
            if (PcView.isServerFilterFocus(current)) return
            val id = current.id
            if (id == R.id.fragmentView || id == R.id.pcFragmentContainer ||
                id == R.id.serverListFocusBridge || id == R.id.serverFilterTabs) return
            current = current.parent as? View
        }
        // Reached only when no ancestor matched.
        pcView.setHeaderQuickActionsFocusable(true)
    }
}
