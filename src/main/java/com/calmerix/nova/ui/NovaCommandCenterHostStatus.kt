package com.calmerix.nova.ui

import com.calmerix.nova.api.PolarisSessionStatus

/**
 * The host as the open command center sees it: the last session status it accepted, whether the host
 * is a Polaris host and whether it could not be reached; [publish] pushes a rebuilt menu state (true when
 * a page was rebuilt) and
 * [redraw] repaints the open page.
 */
class NovaCommandCenterHostStatus(val polaris: Boolean, val publish: () -> Boolean, val redraw: () -> Unit) {
    @Volatile var status: PolarisSessionStatus? = null
    @Volatile var unavailable = false
    /** The host tuning save of this menu, while the host offers live tuning. */
    @Volatile var liveTuning: NovaLiveTuningSave? = null
    /** The open menu's generation registry and the generation this status was made under. */
    lateinit var registry: NovaQuickMenu.RefreshRegistry
    @Volatile var generation = 0L
}
