package com.calmerix.nova.grid

import com.calmerix.nova.AppView

/** The app list of [appView]: shown again when its hidden or pinned apps change. */
class AppGridAdapter(private val appView: AppView) {
    fun updateHiddenApps(hiddenAppIds: Set<Int>, hideImmediately: Boolean) = appView.showApps()

    fun updatePinnedApps(pinnedAppIds: Set<Int>) = appView.showApps()

    /** The list's items as shown (RecyclerItemClickListener reads the long-pressed one by position). */
    @JvmField val itemList: List<Any> = object : java.util.AbstractList<Any>() {
        override val size get() = appView.apps.size
        override fun get(index: Int): Any = appView.apps[index]
    }
}
