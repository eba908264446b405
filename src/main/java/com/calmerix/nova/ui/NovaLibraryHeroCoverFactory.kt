/*
 * Builds the cover ImageView for a game as a view factory. Each call creates a fresh view with
 * center-crop scaling, the placeholder background, a content description from string resources,
 * and a cover load started through the client.
 */
package com.calmerix.nova.ui

import android.content.Context
import android.widget.ImageView

import androidx.compose.ui.graphics.toArgb

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.pre.R
import com.calmerix.nova.shared.polaris.model.PolarisGame
import com.calmerix.nova.ui.compose.NovaLibrarySurfaces

/** View factory for the game cover; both modes build the same view. */
private class NovaLibraryHeroCoverFactory(
    private val surfaces: NovaLibrarySurfaces,
    private val client: PolarisApiClient,
    private val game: PolarisGame,
    private val mode: Int,
) : Function1<Context, Any> {

    /**
     * The return type is Any to match Function1<Context, Any>. Every call builds a new view, and
     * loadCoverInto is called on it before the view is returned.
     */
    override operator fun invoke(context: Context): Any = when (mode) {
        0 -> ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            // The placeholder color shows wherever the cover image does not cover the view, for
            // example before the load fills it.
            setBackgroundColor(surfaces.mediaPlaceholder.toArgb())
            contentDescription = context.getString(R.string.nova_a11y_game_cover)
            client.loadCoverInto(this, game)
        }
        else -> ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setBackgroundColor(surfaces.mediaPlaceholder.toArgb())
            contentDescription = context.getString(R.string.nova_a11y_game_cover)
            client.loadCoverInto(this, game)
        }
    }
}
