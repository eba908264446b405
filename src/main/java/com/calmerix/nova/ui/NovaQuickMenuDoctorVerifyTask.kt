/*
 * Packs one Stream Doctor verification, with everything it needs captured at construction, into a
 * suspending function of a CoroutineScope so that it can be launched as a coroutine. Calling it
 * hands the captured values to the menu's openRunnable, which does the actual work.
 */
package com.calmerix.nova.ui

import android.content.SharedPreferences
import com.calmerix.nova.api.PolarisApiClient
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The check of a Stream Doctor action's effect, run as the runtime task "NovaQuickMenuDoctorVerify". */
class NovaQuickMenuDoctorVerifyTask(
    private val client: PolarisApiClient,
    private val request: DoctorActionRequestIdentity,
    private val menu: NovaQuickMenu,
    private val pending: DoctorActionReceipt,
    private val host: NovaCommandCenterHostStatus,
    private val prefs: SharedPreferences,
    private val generation: Long,
    private val session: NovaQuickMenu.MenuSession,
    private val sessionStatus: NovaCommandCenterHostStatus,
    private val doctorAi: NovaDoctorAi,
    private val apiClient: PolarisApiClient?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not passed on; openRunnable takes the captured values in this order,
     * with request second and the completion argument left out.
     */
    override suspend fun invoke(scope: CoroutineScope) =
        menu.openRunnable(client, request, pending, host, prefs, generation, session, sessionStatus, doctorAi, apiClient)
}
