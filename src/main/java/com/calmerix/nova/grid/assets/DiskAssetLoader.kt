package com.calmerix.nova.grid.assets

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

/** Box art stored under [cacheDir] at `boxart/<uuid>/<appId>.png`. */
class DiskAssetLoader(@JvmField val cacheDir: File) {
    fun file(tuple: CachedAppAssetLoader.LoaderTuple) = File(cacheDir, "boxart/" + tuple.computer.uuid + "/" + tuple.app.appId + ".png")

    /** The stored box art, decoded, or null when none is stored. */
    fun loadBitmapFromCache(tuple: CachedAppAssetLoader.LoaderTuple): Bitmap? = file(tuple).takeIf { it.isFile }?.let { BitmapFactory.decodeFile(it.path) }
}
