package com.calmerix.nova.grid.assets

import android.graphics.Bitmap
import android.util.LruCache

/** Box art already decoded, kept in memory by host and app. */
object MemoryAssetLoader {
    private val cache = LruCache<String, Bitmap>(64)

    private fun key(tuple: CachedAppAssetLoader.LoaderTuple) = tuple.computer.uuid + "-" + tuple.app.appId

    @JvmStatic fun loadBitmapFromCache(tuple: CachedAppAssetLoader.LoaderTuple): Bitmap? = cache.get(key(tuple))

    @JvmStatic fun populateCache(tuple: CachedAppAssetLoader.LoaderTuple, bitmap: Bitmap) {
        cache.put(key(tuple), bitmap)
    }
}
