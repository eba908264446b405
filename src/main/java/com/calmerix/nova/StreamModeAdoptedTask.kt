/*
 * Applies an adopted stream resolution. It stores the width and height on the game, passes the
 * current client, connection, status and capabilities to the live bitrate tracker, and, unless
 * scaling is set to stretch, sets the container's aspect ratio.
 */
package com.calmerix.nova

import com.calmerix.nova.preferences.PreferenceConfiguration

internal class StreamModeAdoptedTask(
    private val game: Game,
    private val width: Int,
    private val height: Int
) : Runnable {
    override fun run() {
        game.displayWidth = width
        game.displayHeight = height
        game.novaLiveBitrate.observe(
            game.novaApiClient,
            game.conn,
            game.novaApiClient?.sessionStatusUpdates?.value,
            game.currentNovaCapabilities()
        )
        if (game.prefConfig.videoScaleMode != PreferenceConfiguration.ScaleMode.STRETCH) {
            // Dividing as doubles keeps the fraction: 1920/1080 gives about 1.78, while integer
            // division would give 1.
            game.streamContainer?.setDesiredAspectRatio(width.toDouble() / height.toDouble())
        }
    }
}
