/*
 * Click handler for a manual update check. It disables the update button and sets the dashboard
 * pill to CHECKING, then launches the check on the IO dispatcher.
 */
package com.calmerix.nova

import android.view.View

import com.calmerix.nova.pre.R

import kotlinx.coroutines.Dispatchers

class PcViewExternalSyntheticLambda43(
    private val view: PcView
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val updateButton = view.findViewById<View>(R.id.actionNovaUpdate)
        // Disabling the button stops further taps while the check is starting. If the button is
        // absent, only the pill changes.
        updateButton?.isEnabled = false
        view.updateDashboardUpdatePill(PcView.DashboardUpdatePillStatus.CHECKING)
        view.runtimeTasks.launch(
            "NovaDashboardUpdateCheck",
            Dispatchers.IO,
            `Game$attachNovaLiveBitrate$1`(view, updateButton, null, 24)
        )
    }
}
