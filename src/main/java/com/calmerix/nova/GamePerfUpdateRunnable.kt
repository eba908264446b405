/*
 * Runs one streaming-screen UI update chosen by kind. Kind 0 writes the text to the big
 * performance overlay, but only when the overlay is enabled in preferences. Kind 1 shows it as a
 * long toast, and kind 2 as a styled quiet notice. Any other kind hands the text to the progress
 * overlay, if one exists.
 */
package com.calmerix.nova

import android.widget.Toast
import com.calmerix.nova.ui.NovaSkyQuiet
import com.calmerix.nova.ui.NovaSpacesCopy
import com.calmerix.nova.ui.SessionProgressOverlay

class GamePerfUpdateRunnable(
    private val kind: Int,
    private val game: Game,
    private val text: String,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> if (game.prefConfig.enablePerfOverlay) {
                game.performanceOverlayBig.setText(text)
            }
            1 -> Toast.makeText(game, text, Toast.LENGTH_LONG).show()
            // While still connecting or already disconnected, kind 2 only logs and shows nothing.
            2 -> if (game.connecting || !game.connected) {
                LimeLog.info("Nova: quiet stream transient during setup: ")
            } else {
                NovaSkyQuiet.showStyled(
                    game,
                    text,
                    -1,
                    textColor = NovaSpacesCopy.getTextSecondaryColor(game),
                    backgroundAlpha = 220,
                    anchorView = null,
                )
            }
            else -> game.novaProgressOverlay?.updateState(text)
        }
    }
}
