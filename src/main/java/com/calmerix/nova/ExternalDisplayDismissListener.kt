/*
 * Clears the game's record of a companion-display control presentation when it closes, hands
 * quick-menu focus back to the streaming display, and may reopen the quick menu there.
 */
package com.calmerix.nova

import android.content.DialogInterface
import android.view.Display

import com.calmerix.nova.utils.ExternalDisplayControlPresentation

/**
 * Dismiss listener for the external display control presentation.
 */
class ExternalDisplayDismissListener(
    private val game: Game,
    private val presentation: ExternalDisplayControlPresentation,
    private val displayId: Int
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        // A late dismissal from a presentation that has already been replaced is ignored, so it
        // cannot clear the newer one.
        if (game.externalDisplayControlPresentation !== presentation) {
            return
        }
        // Computed before the presentation is unregistered, so the decision is made while it is
        // still the game's current one.
        val shouldReopenOnStream = presentation.controller
            .shouldMigrateOpenMenuToStream(game.canMigrateCompanionMenuToStream())
        game.setExternalDisplayControlPresentation(null)
        if (game.lastQuickMenuInteractionDisplayId == displayId) {
            game.lastQuickMenuInteractionDisplayId = game.streamingDisplayId
        }
        game.companionControlDisplayId = Display.INVALID_DISPLAY
        if (shouldReopenOnStream) {
            game.showQuickMenuOnStreamAfterCompanionClose()
        }
    }
}
