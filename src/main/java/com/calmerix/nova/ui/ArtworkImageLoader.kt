/*
 * Loads one kind of artwork for the current game into the ImageView passed at invoke time: hero,
 * logo or icon for classId 0 to 2, and the cover for any other value. The game is read from
 * gameState on each call, so the next load uses any later change to it.
 */
package com.calmerix.nova.ui

import android.widget.ImageView

import androidx.compose.runtime.MutableState

import com.calmerix.nova.shared.polaris.model.PolarisGame

/** Loads hero (0), logo (1), icon (2) or cover (other) artwork into an image view. */
class ArtworkImageLoader(
    private val client: com.calmerix.nova.api.PolarisApiClient,
    private val gameState: MutableState<PolarisGame?>,
    private val classId: Int,
) : Function1<Any?, Any?> {
    /**
     * An argument that is not an ImageView fails the cast; every branch returns Unit.
     */
    override fun invoke(obj: Any?): Any? {
        when (classId) {
            0 -> {
                client.loadArtworkInto(
                    obj as ImageView,
                    gameState.value,
                    "hero",
                )
            }
            1 -> {
                client.loadArtworkInto(
                    obj as ImageView,
                    gameState.value,
                    "logo",
                )
            }
            2 -> {
                client.loadArtworkInto(
                    obj as ImageView,
                    gameState.value,
                    "icon",
                )
            }
            else -> {
                val imageView = obj as ImageView
                client.loadCoverInto(
                    imageView,
                    gameState.value,
                )
            }
        }
        return Unit
    }
}
