/*
 * Runs a pending doctor verification on the host after checking that the request is still current
 * and the refreshed session allows host tuning. A stale request and a deferred verification each
 * post their own notice and return early. Otherwise the action result becomes a receipt that is
 * stored, stopped or deferred, and a finishing call gets it. Shared receipt fields are changed
 * only under doctorActionLock, and main-thread work runs only while the runtime is active.
 */
package com.calmerix.nova.ui

import android.content.SharedPreferences

import com.calmerix.nova.api.PolarisApiClient

/** Verifies a pending doctor action against the host and hands the outcome back to the main thread. */
internal suspend fun NovaQuickMenu.openRunnable(
    client: PolarisApiClient,
    request: DoctorActionRequestIdentity,
    pending: DoctorActionReceipt,
    host: NovaCommandCenterHostStatus,
    prefs: SharedPreferences,
    menuValidationGeneration: Long,
    menu: NovaQuickMenu.MenuSession,
    sessionStatus: NovaCommandCenterHostStatus,
    doctorAi: NovaDoctorAi,
    apiClient: PolarisApiClient?,
) {
    val status = client.sessionStatus
    val accepted = openAcceptRefreshedSessionStatus(host)
    // Currency is checked before tuning permission, so a superseded request is reported as stale
    // even when the session would also refuse tuning.
    if (!openRequestIsCurrent(request)) {
        game.runOnMainIfRuntimeActive { openDoctorActionStale(request) }
        return
    }
    // Verification only runs while the refreshed session still allows host tuning.
    if (!accepted || status == null || !status.canAdjustHostTuning) {
        openDeferDoctorVerification(prefs, request)
        game.runOnMainIfRuntimeActive { openDoctorVerificationDeferred(request) }
        return
    }
    val result = client.runDoctorAction(
        pending.verificationActionId,
        request.appSessionId,
        request.sessionGeneration,
        runId = pending.runId,
    )
    // The receipt is chosen as follows. With no result, the verification is deferred. With a
    // failed result, the stored receipt is stopped, or the verification is deferred. With a
    // successful result, the result is stored, and the verification is deferred if storing returns
    // null.
    val receipt = when {
        result == null -> openDeferDoctorVerification(prefs, request)
        !result.status -> {
            // A failed verification stops the stored receipt only if it still belongs to this request.
            val stopped = synchronized(doctorActionLock) {
                if (DoctorActionReceiptStore.responseIdentityMatches(
                        doctorReceipt,
                        doctorReceiptScopeId,
                        doctorActionGeneration,
                        request,
                        result,
                    )
                ) {
                    // Only a receipt still marked verificationPending is stopped. Its replacement
                    // is kept in memory and saved to prefs with an empty set.
                    doctorReceipt?.takeIf { it.verificationPending }?.let { current ->
                        DoctorActionReceiptStore.stopVerification(current, result, System.currentTimeMillis()).also {
                            doctorReceipt = it
                            DoctorActionReceiptStore.saveReplacing(prefs, it, emptySet())
                        }
                    }
                } else {
                    null
                }
            }
            stopped ?: openDeferDoctorVerification(prefs, request)
        }
        else -> openStoreDoctorResult(prefs, request, result) ?: openDeferDoctorVerification(prefs, request)
    }
    // Only a successful action with a receipt reads and accepts the session status a second time
    // before finishing.
    if (result != null && result.status && receipt != null) {
        client.sessionStatus
        openAcceptRefreshedSessionStatus(host)
    }
    // The finishing call can receive a null result or a null receipt, together with the menu
    // generation and session it was opened with.
    game.runOnMainIfRuntimeActive {
        openFinishDoctorVerification(
            request,
            result,
            receipt,
            menuValidationGeneration,
            menu,
            sessionStatus,
            doctorAi,
            apiClient,
            host,
            prefs,
        )
    }
}
