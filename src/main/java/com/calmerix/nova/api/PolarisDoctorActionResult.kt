package com.calmerix.nova.api

import org.json.JSONObject

/**
 * The host's answer to a doctor action (`POST doctor/action`): whether it ran, the state it left,
 * the session it was scoped to and the follow-up actions it offers (verify, undo).
 */
data class PolarisDoctorActionResult(
    val status: Boolean,
    val error: String,
    val message: String,
    val state: String,
    val changed: Boolean,
    /** The host said plainly whether anything changed. */
    val changedContractValid: Boolean,
    /** The host named the app session and generation the action ran in. */
    val scopeContractValid: Boolean,
    val appSessionId: String,
    val sessionGeneration: Long,
    val runId: String,
    val verificationActionId: String,
    val undoAvailable: Boolean?,
    val undoActionId: String,
) {
    companion object {
        fun parse(json: JSONObject): PolarisDoctorActionResult {
            val generation = DoctorAiWire.integer(json.opt("session_generation"))
            return PolarisDoctorActionResult(
                json.optBoolean("status"), json.optString("error"), json.optString("message"), json.optString("state"),
                json.optBoolean("changed"), json.opt("changed") is Boolean,
                json.opt("app_session_id") is String && generation != null,
                json.optString("app_session_id"), generation ?: 0L, json.optString("run_id"),
                json.optString("verification_action_id"), json.opt("undo_available") as? Boolean, json.optString("undo_action_id"),
            )
        }
    }
}
