package com.calmerix.nova.grid.assets

import android.graphics.Bitmap
import android.widget.ImageView
import com.calmerix.nova.LimeLog
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.http.NvApp
import com.calmerix.nova.nvstream.http.NvHTTP
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Box art of [computer]'s apps: from memory, from [diskLoader], or read from the host through
 * [http] on [cacheExecutor], stored on disk and in memory, then handed to [onLoaded].
 */
class CachedAppAssetLoader(
    @JvmField val computer: ComputerDetails,
    @JvmField val diskLoader: DiskAssetLoader,
    private val http: NvHTTP,
    private val onLoaded: (LoaderTuple, Bitmap) -> Unit,
) {
    /** One app's box art request. */
    class LoaderTuple(@JvmField val computer: ComputerDetails, @JvmField val app: NvApp)

    @JvmField val cacheExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    /** Reads the box art from the host into the disk and memory caches; [target] shows it when given. */
    fun doNetworkAssetLoad(tuple: LoaderTuple, target: ImageView?) {
        val file = diskLoader.file(tuple)
        try {
            http.getBoxArt(tuple.app).use { input -> file.apply { parentFile!!.mkdirs() }.outputStream().use { input.copyTo(it) } }
        } catch (e: Exception) {
            file.delete()
            LimeLog.warning("Nova: box art of " + tuple.app.appName + " failed: " + e.message)
            return
        }
        val bitmap = diskLoader.loadBitmapFromCache(tuple) ?: return
        MemoryAssetLoader.populateCache(tuple, bitmap)
        target?.post { target.setImageBitmap(bitmap) }
        onLoaded(tuple, bitmap)
    }
}
