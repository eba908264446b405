package com.calmerix.nova.grid

import com.calmerix.nova.AppView

/** The app list of [appView]: shown again when its hidden or pinned apps change. */
class AppGridAdapter(private val appView: AppView) {
    fun updateHiddenApps(hiddenAppIds: Set<Int>, hideImmediately: Boolean) = appView.showApps()

    fun updatePinnedApps(pinnedAppIds: Set<Int>) = appView.showApps()
}
