package com.calmerix.nova.ui

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.shared.polaris.model.PolarisGame

/** The kinds of a game's artwork a view binds, by the host's name of each. */
enum class PolarisArtworkKind(val hostName: String) { Portrait("poster") }

/** Binds a game's artwork to views. */
object PolarisGameMedia {
    /** A view showing [game]'s [kind] artwork from [client]'s host once loaded; [onBitmap] gets the image shown. */
    fun bindArtwork(context: Context, client: PolarisApiClient, game: PolarisGame, kind: PolarisArtworkKind, onBitmap: (Bitmap?) -> Unit): View =
        ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            client.loadArtworkInto(this, game, kind.hostName) { onBitmap(it) }
        }
}
