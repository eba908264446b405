package com.calmerix.nova.ui

internal class NovaSteamLaunchModeCoordinator {
    /**
     * Equality includes generation, so equal states from different generations compare unequal.
     */
    data class Snapshot(
        val generation: Long,
        val displayMode: String,
        val pending: Boolean,
        val failed: Boolean,
    )
}
