/*
 * Reacts to display events. An added display brings up companion controls while a stream is
 * active. A changed display refreshes decoder display parameters and, for the streaming display,
 * re-reads its frame pacing capability. A removed display either finishes the game, when the
 * streaming display is lost, or closes the companion controls.
 */
package com.calmerix.nova

import android.hardware.display.DisplayManager
import com.calmerix.nova.binding.video.FramePacingPolicy

class ExternalDisplayListener(val game: Game, val displayManager: DisplayManager) : DisplayManager.DisplayListener {
    override fun onDisplayAdded(displayId: Int) {
        if (Game.isStreamActive && !game.isFinishing) {
            LimeLog.logger.info("Nova: Android companion display added id=$displayId stream_id=${game.streamingDisplayId}")
            game.showCompanionControls()
        }
    }

    override fun onDisplayChanged(displayId: Int) {
        if (game.decoderRenderer != null) {
            game.decoderRenderer!!.refreshDisplayParameters()
        }
        if (displayId == game.streamingDisplayId) {
            game.displayPresentationCapability = FramePacingPolicy.read(displayManager.getDisplay(displayId))
        }
    }

    override fun onDisplayRemoved(displayId: Int) {
        if (displayId == game.streamingDisplayId) {
            // The stream window is going away, so we should stop our activity now (no UI visible)
            game.closeCompanionControls(false, false)
            game.finish()
        } else if (displayId == game.companionControlDisplayId) {
            // The second flag to closeCompanionControls is true only while a stream is active and
            // the user had dismissed the controls.
            game.closeCompanionControls(true, Game.isStreamActive && game.companionControlsDismissedByUser)
        } else if (game.companionControlDisplay == null) {
            // When no companion display is recorded, any other removal also closes the companion
            // controls.
            game.closeCompanionControls(true, Game.isStreamActive && game.companionControlsDismissedByUser)
        }
    }
}
