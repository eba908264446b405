/*
 * Records where a doctor action run stands, with its verification and undo details, its session
 * and its expiry and update times.
 */
package com.calmerix.nova.ui

data class DoctorActionReceipt(
    val scopeId: String,
    val runId: String,
    val state: String,
    val message: String,
    val verificationActionId: String,
    val verificationDueAtEpochMs: Long,
    val verificationFailureCount: Int,
    val verificationAttemptCount: Int,
    val undoAvailable: Boolean,
    val undoActionId: String,
    val appUuid: String,
    val sessionGeneration: Long,
    val expiresAtEpochSeconds: Long,
    val updatedAtEpochMs: Long,
) {
    /**
     * A state is terminal only if it is in the store's TERMINAL_STATES set.
     */
    val isTerminal: Boolean
        get() = state in DoctorActionReceiptStore.TERMINAL_STATES

    /**
     * For example, a blank runId gives false, and so does the next-launch recovery check even when
     * it is not terminal.
     */
    val verificationPending: Boolean
        get() = !isTerminal && runId.isNotBlank() && verificationActionId.isNotBlank() &&
            verificationActionId != "verify_recovery_profile_next_launch"
}
