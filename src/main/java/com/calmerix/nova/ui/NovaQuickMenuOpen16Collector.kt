/*
 * Two flow collectors refresh the quick menu when live bitrate or session status changes. Each
 * ignores the emitted value and refreshes only while its generation is current and the session is
 * still showing.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.api.PolarisSessionStatus
import com.calmerix.nova.manager.NovaLiveBitratePresentation

import kotlinx.coroutines.flow.FlowCollector

internal class NovaQuickMenuOpen16Collector(
    private val session: NovaQuickMenu.MenuSession,
    private val menu: NovaQuickMenu,
    private val generation: Long,
    private val host: NovaCommandCenterHostStatus,
) : FlowCollector<NovaLiveBitratePresentation> {
    override suspend fun emit(value: NovaLiveBitratePresentation) {
        if (menu.doctorMenuRefreshRegistry.isCurrent(generation) && menu.showingNow(session)) menu.refreshState(host)
    }
}

internal class NovaQuickMenuOpen19Collector(
    private val menu: NovaQuickMenu,
    private val session: NovaQuickMenu.MenuSession,
    private val generation: Long,
    private val host: NovaCommandCenterHostStatus,
) : FlowCollector<PolarisSessionStatus> {
    override suspend fun emit(value: PolarisSessionStatus) {
        // Unlike the bitrate collector, this check and refresh run inside runOnMainIfRuntimeActive
        // rather than directly in the collecting coroutine.
        menu.game.runOnMainIfRuntimeActive {
            if (menu.doctorMenuRefreshRegistry.isCurrent(generation) && menu.showingNow(session)) menu.refreshState(host)
        }
    }
}
