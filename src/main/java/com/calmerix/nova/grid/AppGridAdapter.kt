package com.calmerix.nova.grid

import androidx.compose.ui.graphics.asImageBitmap
import com.calmerix.nova.AppView
import com.calmerix.nova.binding.crypto.AndroidCryptoProvider
import com.calmerix.nova.grid.assets.CachedAppAssetLoader
import com.calmerix.nova.grid.assets.DiskAssetLoader
import com.calmerix.nova.grid.assets.MemoryAssetLoader
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.http.NvHTTP
import com.calmerix.nova.preferences.PreferenceConfiguration
import com.calmerix.nova.utils.ServerHelper

/**
 * The app list of [appView] for [computer]: every app ([allApps]), the ones shown ([itemList], which
 * the screen draws; hidden apps only with [showHiddenApps]), their hidden and pinned marks and their
 * box art through [loader].
 */
class AppGridAdapter(
    private val appView: AppView,
    prefs: PreferenceConfiguration,
    computer: ComputerDetails,
    uniqueId: String,
    @JvmField val showHiddenApps: Boolean,
) {
    @JvmField val allApps = ArrayList<AppView.AppObject>()
    /** The list's items as shown (RecyclerItemClickListener reads the long-pressed one by position). */
    @JvmField val itemList = ArrayList<AppView.AppObject>()
    @JvmField val hiddenAppIds = HashSet<Int>()
    @JvmField val pinnedAppIds = HashSet<Int>()

    @JvmField val loader = CachedAppAssetLoader(computer, DiskAssetLoader(appView.cacheDir),
        NvHTTP(ServerHelper.getCurrentAddressFromComputer(computer), computer.httpsPort, uniqueId, computer.serverCert, AndroidCryptoProvider(appView)),
    ) { tuple, bitmap -> appView.runOnUiThread { appView.boxArt[tuple.app.appId] = bitmap.asImageBitmap() } }

    /** Marks the apps in [hiddenAppIds]; [hideImmediately] also takes newly hidden ones off the shown list. */
    fun updateHiddenApps(hiddenAppIds: Set<Int>, hideImmediately: Boolean) {
        this.hiddenAppIds.clear()
        this.hiddenAppIds.addAll(hiddenAppIds)
        for (item in allApps) item.isHidden = item.app.appId in hiddenAppIds
        if (hideImmediately) {
            itemList.clear()
            allApps.filterTo(itemList) { showHiddenApps || !it.isHidden }
        }
        notifyDataSetChanged()
    }

    /** Marks the apps in [pinnedAppIds] and sorts them first. */
    fun updatePinnedApps(pinnedAppIds: Set<Int>) {
        this.pinnedAppIds.clear()
        this.pinnedAppIds.addAll(pinnedAppIds)
        for (item in allApps) item.isPinned = item.app.appId in pinnedAppIds
        sortList(allApps)
        sortList(itemList)
        notifyDataSetChanged()
    }

    /** The screen shows [itemList] again, with the box art already in memory or on disk. */
    fun notifyDataSetChanged() {
        for (item in itemList) {
            if (item.app.appId in appView.boxArt) continue
            val tuple = CachedAppAssetLoader.LoaderTuple(loader.computer, item.app)
            (MemoryAssetLoader.loadBitmapFromCache(tuple) ?: loader.diskLoader.loadBitmapFromCache(tuple))
                ?.let { appView.boxArt[item.app.appId] = it.asImageBitmap() }
        }
        appView.apps = ArrayList(itemList)
    }

    companion object {
        /** Pinned apps first, then by name. */
        @JvmStatic fun sortList(list: MutableList<AppView.AppObject>) =
            list.sortWith(compareBy<AppView.AppObject> { !it.isPinned }.thenBy { it.app.appName.lowercase() })
    }
}
