/*
 * Click handler that toggles the portrait menu in the portrait hosts layout, and otherwise toggles
 * the dashboard rail.
 */
package com.calmerix.nova

import android.view.View

class PcViewExternalSyntheticLambda27 (
    private val view: PcView
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (view.isPortraitHosts()) {
            view.setPortraitMenuExpanded(!view.portraitMenuExpanded, true)
            // Returning here leaves the rail untouched while in portrait.
            return
        }
        view.setDashboardRailCollapsed(!view.dashboardRailCollapsed, true, true)
    }
}
