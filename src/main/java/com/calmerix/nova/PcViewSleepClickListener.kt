/*
 * Tap handler for the host power button: it first drops the click that ends a sleep hold, then,
 * depending on the current power action and reachability, shows a hold hint or a refusal notice,
 * or starts Polaris on the preferred computer.
 */
package com.calmerix.nova

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityManager
import com.calmerix.nova.manager.HostPowerAction
import com.calmerix.nova.pre.R

/** Host power button tap: sleep-hold hint, refusal notice, or Polaris start when the host is unreachable */
class PcViewSleepClickListener(private val pcView: PcView) : View.OnClickListener {
    override fun onClick(view: View) {
        // This check comes before the busy test so the flag is always reset; only the one click
        // that follows a consumed hold is swallowed.
        if (pcView.hostSleepHoldConsumed) {
            pcView.hostSleepHoldConsumed = false
            return
        }
        if (pcView.hostSleepSequence.isBusy) return
        val action = pcView.currentHostPowerAction()
        if (action != HostPowerAction.SLEEP) {
            if (pcView.preferredHostIsReachable()) {
                pcView.showSleepNotice(pcView.hostSleepRefusal())
            } else {
                // The computer list is read once from the view model's current LiveData value at
                // tap time.
                val preferred = pcView.selectPreferredPolarisStartupComputer(pcView.viewModel?.computersLiveData?.getValue())
                if (preferred == null) {
                    pcView.showHostsNotice(pcView.getString(R.string.pcview_quick_start_polaris), pcView.getString(R.string.pcview_polaris_start_no_server))
                } else {
                    pcView.startPolarisFromNova(preferred.details)
                }
            }
        } else {
            // Touch exploration users get their own hint text; if the service is unavailable, the
            // cast yields null and the normal hint is used.
            val accessibilityManager = pcView.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
            val message = if (accessibilityManager?.isTouchExplorationEnabled == true) {
                pcView.getString(R.string.pcview_sleep_hold_hint_accessibility)
            } else {
                pcView.getString(R.string.pcview_sleep_hold_hint)
            }
            pcView.showSleepNotice(message)
        }
    }
}
