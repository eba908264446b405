/*
 * Completes a doctor action request by releasing its pending marker. It presents the result only
 * when the request, the menu generation and the session are all still current and both a result
 * and a receipt arrived. It then always triggers a doctor menu refresh.
 */
package com.calmerix.nova.ui

import android.content.SharedPreferences

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisDoctorActionResult

class NovaQuickMenuPresentResult(
    private val menu: NovaQuickMenu,
    private val identity: DoctorActionRequestIdentity,
    private val result: PolarisDoctorActionResult?,
    private val receipt: DoctorActionReceipt?,
    private val menuValidationGeneration: Long,
    private val session: NovaQuickMenu.MenuSession,
    private val host: NovaCommandCenterHostStatus,
    private val doctorAi: NovaDoctorAi?,
    private val apiClient: PolarisApiClient,
    private val sessionStatus: NovaCommandCenterHostStatus,
    private val prefs: SharedPreferences,
) : () -> Unit {

    override fun invoke() {
        // This runs before the currency checks, so a stale or empty outcome still releases its own
        // pending slot but never one held by a newer generation.
        menu.doctorActionPendingRegistry.clearIfOwned(identity.generation)
        val activeResult = result
        val activeReceipt = receipt
        if (
            NovaQuickMenu.openRequestIsCurrent(menu, identity) &&
            menu.doctorMenuRefreshRegistry.isCurrent(menuValidationGeneration) &&
            activeResult != null &&
            activeReceipt != null &&
            menu.showingNow(session)
        ) {
            NovaQuickMenu.presentDoctorResult(
                menu,
                session,
                host,
                doctorAi,
                apiClient,
                sessionStatus,
                prefs,
                menuValidationGeneration,
                activeResult,
                activeReceipt,
            )
        }
        // Dispatched whether or not a result was presented, so the menu redraws once the pending
        // marker is gone.
        menu.doctorMenuRefreshRegistry.dispatch()
    }
}
