/*
 * Syncs a Game with the latest session status of one PolarisApiClient, picking one of three paths
 * by classId (default 2). Path 0 does the full update: it stores the status, starts the event
 * source, feeds the HUD, shows each new display-mode warning and refreshes the command deck. Path
 * 1 only stores the status and feeds the HUD. Any other id first removes the live tuning data from
 * the client's status, then stores it, feeds the HUD and schedules the next refresh.
 */
package com.calmerix.nova

import com.calmerix.nova.api.PolarisApiClient

internal class RefreshPolarisStatusTask(
    private val game: Game,
    private val client: PolarisApiClient,
    private val classId: Int = 2
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                // A client that has been replaced, or an activity that is finishing or destroyed,
                // makes this a no-op.
                if (game.novaApiClient == client && !game.isFinishing && !game.isDestroyed) {
                    val status = client.sessionStatusUpdates.value
                    game.lastPolarisSessionStatus = status
                    game.startNovaEventSourceIfSupported()
                    game.novaHud?.applySessionStatus(status)
                    // A missing status or warning counts as blank, and blank text never opens a
                    // dialog.
                    val shownDisplayModeWarning = status?.displayMode?.warning.orEmpty()
                    // Each distinct warning is shown once: "A", "A", "B" opens two dialogs.
                    if (shownDisplayModeWarning.isNotBlank() && shownDisplayModeWarning != game.shownDisplayModeWarning) {
                        game.shownDisplayModeWarning = shownDisplayModeWarning
                        // Posted through runOnUiThread so the dialog is built on the UI thread,
                        // whatever thread runs this.
                        game.runOnUiThread { game.showDisplayModeFailureDialog(shownDisplayModeWarning) }
                    }
                    game.updateCompanionCommandDeck()
                }
            }
            1 -> {
                if (game.novaApiClient == client) {
                    game.lastPolarisSessionStatus = client.sessionStatusUpdates.value
                    game.novaHud?.applySessionStatus(game.lastPolarisSessionStatus)
                }
            }
            else -> {
                // Locking on the client keeps the read, check and publish together for other code
                // that locks the same client.
                synchronized(client) {
                    val status = client.mutableSessionStatus.value
                    if (status != null && status.liveTuningPresent) {
                        // Drop the live tuning overlay from the published status
                        client.publishStatus(
                            status.copy(liveTuning = null, liveTuningError = null, liveTuningPresent = false)
                        )
                    }
                }
                game.lastPolarisSessionStatus = client.sessionStatusUpdates.value
                game.novaHud?.applySessionStatus(game.lastPolarisSessionStatus)
                // Rescheduling happens after the HUD update, on every call to this path.
                game.schedulePolarisLiveSessionStatusRefresh()
            }
        }
    }
}
