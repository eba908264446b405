package com.calmerix.nova.ui

import com.calmerix.nova.api.PolarisApiClient
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * Turns the host's MangoHud overlay of the running game [gameUuid] to [enabled]; a refusal turns the
 * menu's [shown] flag back and says so. The menu page shows the outcome either way.
 */
class NovaQuickMenuMangoHudTask(
    private val client: PolarisApiClient, private val gameUuid: String, private val enabled: Boolean, private val menu: NovaQuickMenu,
    private val status: NovaCommandCenterHostStatus, private val shown: Ref.BooleanRef, private val session: NovaQuickMenu.MenuSession,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val applied = client.setMangoHud(gameUuid, enabled)
        menu.game.runOnMainIfRuntimeActive {
            if (!applied) {
                shown.element = !enabled
                NovaSkyQuiet.showError(menu.game, menu.game.getString(com.calmerix.nova.pre.R.string.nova_mangohud_failed), session.anchor)
            }
            NovaQuickMenu.refreshState(status)
        }
    }
}
