/*
 * Key listener whose behavior is picked by kind: kind 0 drives the host sleep hold from
 * DPAD_CENTER and ENTER, and any other kind moves focus down from the header into the host list or
 * onto the empty-state refresh button.
 */
package com.calmerix.nova

import android.view.KeyEvent
import android.view.View
import com.calmerix.nova.manager.HostPowerAction
import com.calmerix.nova.pre.R

/** Key listener for PcView: sleep hold on the power button and DPAD_DOWN into the host list */
class PcViewKeyListener(private val kind: Int, private val pcView: PcView) : View.OnKeyListener {
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        when (kind) {
            0 -> {
                if (keyCode == 23 || keyCode == 66) {
                    if (!pcView.hostSleepSequence.isBusy && pcView.currentHostPowerAction() == HostPowerAction.SLEEP) {
                        when (event.action) {
                            // Only the first down event starts the hold, so auto-repeat while the
                            // key is held does not restart it; the up event cancels it.
                            0 -> { if (event.repeatCount == 0) pcView.startHostSleepHold(view) }
                            1 -> pcView.cancelHostSleepHold(view)
                        }
                    } else {
                        pcView.cancelHostSleepHold(view)
                    }
                }
                // Returning false lets the normal click handling still see the key.
                return false
            }
            else -> {
                if (event.action == 0 && keyCode == 20) {
                    val emptyRefresh = pcView.findViewById<View>(R.id.emptyRefresh)
                    val noPcFoundLayout = pcView.noPcFoundLayout
                    // The refresh button is targeted only when the no-PC layout exists and is
                    // VISIBLE and the button is shown; otherwise focus goes to a server row, and
                    // the DPAD_DOWN press is consumed either way.
                    if (noPcFoundLayout == null || noPcFoundLayout.getVisibility() != 0 || emptyRefresh == null || !emptyRefresh.isShown()) {
                        pcView.scheduleServerRowFocus(view)
                    } else {
                        emptyRefresh.requestFocus()
                    }
                    return true
                }
                return false
            }
        }
    }
}
