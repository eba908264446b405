package com.calmerix.nova.ui

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.nvstream.NvConnection

/** Checks whether the bitrate menu is still current for the menu state it was opened with. */
class NovaQuickMenuBitrateAction internal constructor(
    private val menu: NovaQuickMenu,
    private val commandClient: PolarisApiClient?,
    private val commandConnection: NvConnection?,
    private val menuValidationGeneration: Long,
    private val session: NovaQuickMenu.MenuSession,
) : () -> Boolean {
    /**
     * Each call re-checks against the generation and session captured at construction, so a kept
     * instance notices when the menu has moved on.
     */
    override fun invoke(): Boolean =
        openBitrateMenuCurrent(
            menu,
            commandClient,
            commandConnection,
            menuValidationGeneration,
            session,
        )
}
