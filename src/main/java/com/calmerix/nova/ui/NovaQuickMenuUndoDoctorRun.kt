/*
 * Runs a doctor undo action through the Polaris client and reports the outcome to the quick menu.
 * It first re-checks session status, tuning permission and whether this request is still current,
 * then requests the undo. A successful result is stored through NovaQuickMenu. A failed one
 * updates the matching in-memory receipt under the activity's doctor lock and persists it.
 * Finally, on the main thread, it clears the pending action, commits the result to the adapter and
 * republishes menu state if the surface is still open.
 */
package com.calmerix.nova.ui

import android.content.SharedPreferences
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisDoctorActionResult

internal suspend fun undoDoctorRun(
    client: PolarisApiClient,
    canCancelLegacyRecovery: Boolean,
    undoRequest: DoctorActionRequestIdentity,
    activity: NovaQuickMenu,
    receipt: DoctorActionReceipt,
    host: NovaCommandCenterHostStatus,
    prefs: SharedPreferences,
    menu: NovaQuickMenu.MenuSession,
    menuValidationGeneration: Long,
) {
    var storedUndoReceipt: DoctorActionReceipt? = null
    val refreshedStatus = client.getSessionStatus()
    // Stop before calling the undo if the refreshed host status is rejected, if tuning can't be
    // adjusted and legacy cancellation isn't allowed, or if a newer request has replaced this one;
    // the pending action is still cleared on the main thread.
    if (!NovaQuickMenu.acceptRefreshedSessionStatus(activity, host) ||
        (refreshedStatus?.canAdjustHostTuning != true && !canCancelLegacyRecovery) ||
        !activity.requestIsCurrent(undoRequest)
    ) {
        activity.game.runOnMainIfRuntimeActive { activity.clearDoctorActionIfCurrent(undoRequest) }
        return
    }
    val undoResult: PolarisDoctorActionResult? =
        client.runDoctorAction(
            action = receipt.undoActionId,
            appSessionId = undoRequest.appSessionId,
            sessionGeneration = undoRequest.sessionGeneration,
            runId = receipt.runId,
        )
    // A null result leaves storedUndoReceipt null, so the adapter commit below reports failure.
    undoResult?.let { result ->
        if (result.status) {
            storedUndoReceipt = NovaQuickMenu.storeDoctorResult(activity, prefs, undoRequest, result)
        } else {
            // The lock keeps the identity check, the read of doctorReceipt and its replacement
            // consistent with one another.
            synchronized(activity.doctorActionLock) {
                val identityMatches =
                    DoctorActionReceiptStore.responseIdentityMatches(
                        activity.doctorReceipt,
                        activity.doctorReceiptScopeId,
                        activity.doctorActionGeneration,
                        undoRequest,
                        result,
                    )
                val current = activity.doctorReceipt
                // Only the receipt for this exact scope and run is overwritten; in any other case
                // nothing is stored.
                if (identityMatches &&
                    current != null &&
                    current.scopeId == undoRequest.scopeId &&
                    current.runId == undoRequest.runId
                ) {
                    val updatedAtMs = System.currentTimeMillis().coerceAtLeast(0L)
                    // The message falls back from the result message to the result error, then to
                    // the existing receipt message, capped at 2048 characters.
                    val message =
                        result.message.ifBlank { result.error.ifBlank { current.message } }.take(2048)
                    val updated =
                        if (!result.changedContractValid) {
                            current.copy(
                                state = "needs_attention",
                                message = message,
                                updatedAtEpochMs = updatedAtMs,
                            )
                        } else {
                            current.copy(
                                state = result.state.takeIf { it in DoctorActionReceiptStore.TERMINAL_STATES }
                                    ?: "needs_attention",
                                message = message,
                                updatedAtEpochMs = updatedAtMs,
                            )
                        }
                    activity.doctorReceipt = updated
                    storedUndoReceipt = updated
                    DoctorActionReceiptStore.saveReplacing(prefs, updated, emptySet())
                }
            }
        }
    }
    if (undoResult?.status == true && storedUndoReceipt != null) {
        // Refresh the host status after a successful undo; the outcome stays as stored.
        client.getSessionStatus()
        NovaQuickMenu.acceptRefreshedSessionStatus(activity, host)
    }
    activity.game.runOnMainIfRuntimeActive {
        storedUndoReceipt?.let { activity.doctorResultDetail = DoctorActionReceiptProjection.project(it).effectMessage }
        activity.clearDoctorActionIfCurrent(undoRequest)
        val result = undoResult
        // With no adapter, the pending action is still cleared above, but no result is committed.
        val menuAdapter = activity.adapter ?: return@runOnMainIfRuntimeActive
        // Success needs both a true status and a stored receipt, so a failure recorded as
        // needs_attention still commits as unsuccessful.
        menuAdapter.commitActionResult(
            inputRevision = undoRequest.inputRevision,
            inputSlot = undoRequest.inputSlot,
            navigationGeneration = undoRequest.navigationGeneration,
            success = result?.status == true && storedUndoReceipt != null,
            message = "",
        )
        val canOpenCurrentSurface =
            activity.hasOpenSurface(
                menu,
                menuValidationGeneration,
                invalidSessionView = NovaQuickMenuView.DOCTOR,
            )
        // Publish state only if the menu session and validation generation still allow the current
        // surface.
        if (canOpenCurrentSurface) menuAdapter.publishState()
    }
}
