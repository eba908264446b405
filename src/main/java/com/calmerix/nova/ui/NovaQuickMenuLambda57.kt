/*
 * Runs as a delayed verification step for a doctor action: it clears the menu's pending runnable
 * slot, then launches the verify task only if four checks pass in order.
 */
package com.calmerix.nova.ui

import android.content.SharedPreferences

import com.calmerix.nova.api.PolarisApiClient

class NovaQuickMenuLambda57(
    val menu: NovaQuickMenu, val action: DoctorActionRequestIdentity, val requestGeneration: Long, val session: NovaQuickMenu.MenuSession, val client: PolarisApiClient, val receipt: DoctorActionReceipt, val status: NovaCommandCenterHostStatus, val prefs: SharedPreferences, val current: NovaCommandCenterHostStatus, val doctorAi: NovaDoctorAi, val verificationClient: PolarisApiClient,
) : Runnable {
    override fun run() {
            // Cleared before any check, so the slot stops referring to this runnable even when a
            // check below returns early.
            menu.doctorVerificationRunnable = null
            // A stale request generation, a session no longer showing, a superseded action, or a
            // refused begin for the action's generation each end the run silently.
            if (!menu.doctorMenuRefreshRegistry.isCurrent(requestGeneration)) return
            if (!menu.showingNow(session)) return
            if (!NovaQuickMenu.requestIsCurrent(menu, action)) return
            if (!menu.doctorActionPendingRegistry.begin(action.generation)) return
            menu.game.launchReplacingRuntimeIo(
                "NovaQuickMenuDoctorVerify",
                NovaQuickMenuDoctorVerifyTask(
                    client, action, menu, receipt, status, prefs, requestGeneration, session, current,
                    doctorAi, verificationClient, null,
                ),
            )
    }
}
