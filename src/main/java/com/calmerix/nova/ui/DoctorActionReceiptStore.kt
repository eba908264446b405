package com.calmerix.nova.ui

import android.content.SharedPreferences
import com.calmerix.nova.api.PolarisDoctorActionResult
import com.calmerix.nova.api.PolarisSessionStatus
import org.json.JSONObject
import java.security.MessageDigest

/** The Stream Doctor receipts, one per scope (a host's app session), kept in the app's preferences. */
object DoctorActionReceiptStore {
    /** States after which a doctor action has nothing left to verify: the ones the menu sets or expects at the end. */
    @JvmField val TERMINAL_STATES: Set<String> = setOf("stable", "confirmed_pressure", "observed", "needs_attention")

    private const val KEY_PREFIX = "nova_doctor_receipt:"

    /** The scope of a host's session: its kind and a digest of the host, port, session key, game and generation. */
    @JvmStatic
    fun scopeId(host: String, httpsPort: Int, kind: String, sessionKey: String, gameUuid: String, sessionGeneration: Long): String {
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(listOf(host, httpsPort, sessionKey, gameUuid.lowercase(), sessionGeneration).joinToString("|").toByteArray())
        return kind + ":" + digest.joinToString("") { "%02x".format(it) }
    }

    /** True while [result] answers [request] about [receipt], the receipt of the current scope and action generation. */
    @JvmStatic
    fun responseIdentityMatches(
        receipt: DoctorActionReceipt?, scopeId: String?, generation: Long, request: DoctorActionRequestIdentity, result: PolarisDoctorActionResult,
    ): Boolean = receipt != null && scopeId == request.scopeId && receipt.scopeId == request.scopeId && generation == request.generation &&
        receipt.runId == request.runId &&
        (!result.scopeContractValid || result.appSessionId == request.appSessionId && result.sessionGeneration == request.sessionGeneration)

    /** [receipt] after the host's check of its run failed: it needs attention, with the host's word on why. */
    @JvmStatic
    fun stopVerification(receipt: DoctorActionReceipt, result: PolarisDoctorActionResult, nowMs: Long) = receipt.copy(
        state = "needs_attention", message = result.message.ifBlank { result.error.ifBlank { receipt.message } }.take(2048),
        verificationFailureCount = receipt.verificationFailureCount + 1, verificationAttemptCount = receipt.verificationAttemptCount + 1, updatedAtEpochMs = nowMs,
    )

    /** Stores [receipt] as its scope's one receipt, dropping those of [dropScopeIds]. */
    @JvmStatic
    fun saveReplacing(prefs: SharedPreferences, receipt: DoctorActionReceipt, dropScopeIds: Set<String>) {
        val json = JSONObject().put("scope_id", receipt.scopeId).put("run_id", receipt.runId).put("state", receipt.state)
            .put("message", receipt.message).put("verification_action_id", receipt.verificationActionId)
            .put("verification_due_at_epoch_ms", receipt.verificationDueAtEpochMs).put("verification_failure_count", receipt.verificationFailureCount)
            .put("verification_attempt_count", receipt.verificationAttemptCount).put("undo_available", receipt.undoAvailable)
            .put("undo_action_id", receipt.undoActionId).put("app_uuid", receipt.appUuid).put("session_generation", receipt.sessionGeneration)
            .put("expires_at_epoch_seconds", receipt.expiresAtEpochSeconds).put("updated_at_epoch_ms", receipt.updatedAtEpochMs)
        val edit = prefs.edit()
        for (scope in dropScopeIds) edit.remove(KEY_PREFIX + scope)
        edit.putString(KEY_PREFIX + receipt.scopeId, json.toString()).apply()
    }

    /**
     * The receipt of [scopeId] once the menu has scoped the host's status: [current] while the scope
     * stays [previousScopeId], else the one stored for it; in the recovery scope ([recoveryScopeId]) only
     * the receipt of the host's recovery run [recovery] of [gameUuid]. Null without a scope.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun reconcileScope(
        prefs: SharedPreferences, current: DoctorActionReceipt?, previousScopeId: String?, scopeId: String?, sessionScopeId: String?,
        recoveryScopeId: String?, gameUuid: String, recovery: PolarisSessionStatus.RecoveryReceipt?, nowMs: Long,
    ): DoctorActionReceipt? {
        scopeId ?: return null
        val receipt = current?.takeIf { scopeId == previousScopeId && it.scopeId == scopeId && it.expiresAtEpochSeconds * 1000 > nowMs }
            ?: load(prefs, scopeId, nowMs)
        return if (scopeId != recoveryScopeId) receipt
            else receipt?.takeIf { recovery != null && it.runId == recovery.runId && it.appUuid.equals(gameUuid, ignoreCase = true) }
    }

    /** The stored receipt of [scopeId], or null when there is none or it has expired. */
    @JvmStatic
    fun load(prefs: SharedPreferences, scopeId: String, nowMs: Long): DoctorActionReceipt? {
        val json = runCatching { JSONObject(prefs.getString(KEY_PREFIX + scopeId, null) ?: return null) }.getOrNull() ?: return null
        val receipt = DoctorActionReceipt(
            json.optString("scope_id"), json.optString("run_id"), json.optString("state"), json.optString("message"),
            json.optString("verification_action_id"), json.optLong("verification_due_at_epoch_ms"), json.optInt("verification_failure_count"),
            json.optInt("verification_attempt_count"), json.optBoolean("undo_available"), json.optString("undo_action_id"),
            json.optString("app_uuid"), json.optLong("session_generation"), json.optLong("expires_at_epoch_seconds"), json.optLong("updated_at_epoch_ms"),
        )
        return receipt.takeIf { it.scopeId == scopeId && it.expiresAtEpochSeconds * 1000 > nowMs }
    }
}

/** What a receipt tells the user. */
object DoctorActionReceiptProjection {
    class Projection(val effectMessage: String)

    /** The host's message about the action, or its state when it sent none. */
    @JvmStatic
    fun project(receipt: DoctorActionReceipt) = Projection(receipt.message.ifBlank { receipt.state })
}
