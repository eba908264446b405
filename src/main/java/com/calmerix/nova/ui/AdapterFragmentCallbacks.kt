package com.calmerix.nova.ui

import android.view.View

/** What an [AdapterFragment]'s host gives it: the layout to inflate, and takes: the list view in it, while the view lives. */
interface AdapterFragmentCallbacks {
    fun getAdapterFragmentLayoutId(): Int

    fun receiveAbsListView(listView: View?)

    fun releaseAbsListView(listView: View)
}
