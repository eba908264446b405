package com.calmerix.nova.api

import android.graphics.Bitmap

class PolarisApiClient {
    internal data class ArtworkLoadSpec(
        val gameId: String,
        val gameName: String,
        val ordinaryGame: Boolean,
        val kind: String,
        val imageUrl: String?,
        val revision: String,
        val legacyPoster: Boolean,
        val targetWidth: Int,
        val targetHeight: Int,
        val cacheKey: String,
        val cacheOnDisk: Boolean,
    )

    /**
     * Data-class equality compares bytes by reference, so two fetches of identical content are not
     * equal.
     */
    internal data class FetchedArtwork(val bytes: ByteArray, val mimeType: String, val bitmap: Bitmap)

    internal data class CommandKeySession(val id: String, val generation: Long)
}
