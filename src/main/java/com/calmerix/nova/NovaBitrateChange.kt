package com.calmerix.nova

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.manager.NovaLiveBitratePresentation
import com.calmerix.nova.nvstream.NvConnection
import com.calmerix.nova.ui.NovaBitrateMenuState

/**
 * What follows a live bitrate change (NovaBitrateActionContinuation case 0): while the menu it was asked from
 * still shows for the same client and connection, the menu takes the host's new state.
 */
class NovaBitrateChange(
    private val menuState: NovaBitrateMenuState,
    private val game: Game,
    private val client: PolarisApiClient,
    private val connection: NvConnection,
) : (NovaLiveBitratePresentation) -> Unit {
    override fun invoke(presentation: NovaLiveBitratePresentation) = game.runOnMainIfRuntimeActive {
        val menu = game.gameMenuCallbacks
        if (menu != null && menuState() && game.novaApiClient === client && game.conn === connection) menu.refreshState(menu.hostStatus)
    }
}
