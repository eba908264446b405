package com.calmerix.nova

import android.os.SystemClock
import android.view.View

// Ids 0 and 1 move focus into the server list; any other id records when the server filter gained focus.
class PcViewFocusListener(private val classId: Int, private val pcView: PcView) : View.OnFocusChangeListener {
    /**
     * Only focus gains act for either id; focus loss is ignored.
     */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        when (classId) {
            0, 1 -> {
                if (hasFocus) {
                    this.pcView.moveFocusToFirstServerRow()
                }
            }
            else -> {
                if (hasFocus) {
                    // Stamped with the uptime clock, so it is only comparable with other
                    // uptimeMillis readings.
                    this.pcView.lastServerFilterFocusMs = SystemClock.uptimeMillis()
                }
            }
        }
    }
}
