/*
 * Dispatches a quick-menu action by the ordinal of its id, then refreshes the menu state with
 * status for every action, including ordinals with no case.
 */
package com.calmerix.nova.ui

import android.content.SharedPreferences

import com.calmerix.nova.api.PolarisApiClient

import kotlin.jvm.internal.Ref

class NovaQuickMenuLambda58(
    val action: NovaQuickMenuActionId, val menu: NovaQuickMenu, val doctorAi: NovaDoctorAi, val client: PolarisApiClient?, val snapshot: NovaCommandCenterHostStatus, val copyInProgress: Ref.BooleanRef, val status: NovaCommandCenterHostStatus, val requestGeneration: Long, val session: NovaQuickMenu.MenuSession, val prefs: SharedPreferences,
) : () -> Unit {
    override fun invoke() {
        val game = menu.game
        when (action.ordinal) {
            21 -> game.toggleNovaHud()
            22 -> {
                // When the performance overlay pref is off and the nova HUD is showing, the nova
                // HUD is toggled first; toggleHUD then runs in every case.
                if (!game.prefConfig.enablePerfOverlay && game.isNovaHudShowing()) game.toggleNovaHud()
                game.toggleHUD()
            }
            // Without a client the doctor action is skipped, but the refresh below still runs.
            23 -> if (client != null) {
                NovaQuickMenu.runDoctorAction(
                    requestGeneration, prefs, client, snapshot, status, doctorAi, session, menu, copyInProgress,
                )
            }
            25 -> NovaQuickMenu.copyDiagnostics(menu, copyInProgress, status)
            else -> {}
        }
        NovaQuickMenu.refreshState(status)
    }
}
