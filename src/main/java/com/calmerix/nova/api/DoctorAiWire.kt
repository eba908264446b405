package com.calmerix.nova.api

import org.json.JSONObject

/** The wire rules of the host's doctor explanation: identifier forms, bounded strings and the reply's exact shape. */
object DoctorAiWire {
    val uuid = Regex("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}")
    val fingerprint = Regex("[0-9a-f]{64}")
    val snapshot = Regex("[0-9a-f]{32}")

    val responseKeys = setOf(
        "schema", "status", "fallback", "changed", "authority", "may_define_settings", "code", "request_id",
        "app_session_id", "session_generation", "source_result_id", "finding_fingerprint", "controller_revision",
        "snapshot_id", "snapshot_age_ms", "expires_in_ms", "retry_after_ms", "source", "explanation",
    )
    val explanationKeys = setOf("likely_cause", "evidence", "try_first", "advanced_detail", "confidence", "destructive_action_allowed")

    fun keys(json: JSONObject): Set<String> = json.keys().asSequence().toSet()

    /** An exact JSON integer; fractions, text and absent values are null. */
    fun integer(value: Any?): Long? = when (value) {
        is Int -> value.toLong()
        is Long -> value
        else -> null
    }

    /** [value] as text of at most [maxScalars] code points without control characters (line breaks allowed), else null. */
    fun string(value: Any?, allowEmpty: Boolean, maxScalars: Int): String? =
        (value as? String)?.takeIf {
            (allowEmpty || it.isNotEmpty()) && it.codePointCount(0, it.length) <= maxScalars &&
                it.none { c -> c.isISOControl() && c != '\n' }
        }

    /** The array [name] of [json]: at most [max] non-empty lines; anything else throws. */
    fun lines(max: Int, name: String, json: JSONObject): List<String> {
        val array = json.getJSONArray(name)
        require(array.length() <= max)
        return List(array.length()) { checkNotNull(string(array.opt(it), false, 256)) }
    }
}
