/*
 * Builds a check that the bitrate action still applies: the menu action reports itself current,
 * and the game still holds the very same API client and connection instances.
 */
package com.calmerix.nova

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.nvstream.NvConnection
import com.calmerix.nova.ui.NovaQuickMenuBitrateAction

class NovaBitrateStandingCheck(val menuCurrent: NovaQuickMenuBitrateAction, val game: Game, val client: PolarisApiClient, val connection: NvConnection) : () -> Boolean {
    override fun invoke(): Boolean = menuCurrent() && game.novaApiClient === client && game.conn === connection
}
