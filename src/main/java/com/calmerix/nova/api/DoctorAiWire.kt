package com.calmerix.nova.api

import org.json.JSONObject
import org.json.JSONTokener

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

    /** The explanation in [body] when it answers [request] exactly and is still wanted; else the empty response. */
    fun parseResponse(body: String, request: DoctorAiRequest, isActive: () -> Boolean): DoctorAiResponse = runCatching {
        require(body.toByteArray().size <= 8192 && isActive())
        val tokener = JSONTokener(body)
        val json = tokener.nextValue() as JSONObject
        require(!tokener.more())
        require(keys(json) == responseKeys && integer(json.opt("schema")) == 1L && json.opt("status") == true)
        require(json.opt("fallback") == false && json.opt("changed") == false && json.opt("code") == "explained")
        require(json.opt("authority") == "explanation_only" && json.opt("may_define_settings") == false)
        val scope = request.scope
        require(json.opt("request_id") == request.requestId && json.opt("app_session_id") == scope.appSessionId)
        require(integer(json.opt("session_generation")) == scope.sessionGeneration && json.opt("source_result_id") == scope.sourceResultId)
        require(json.opt("finding_fingerprint") == scope.findingFingerprint && integer(json.opt("controller_revision")) == scope.controllerRevision)
        require((json.opt("snapshot_id") as? String)?.let(snapshot::matches) == true && json.isNull("retry_after_ms"))
        val age = checkNotNull(integer(json.opt("snapshot_age_ms")))
        val expiresIn = checkNotNull(integer(json.opt("expires_in_ms")))
        require(age < 60000L && expiresIn in 1L..60000L - age)
        val source = json.getJSONObject("source")
        require(keys(source) == setOf("kind", "mode", "informational") && source.opt("kind") == "ai-explanation")
        require(source.opt("mode") == "host-configured" && source.opt("informational") == true)
        val explanation = json.getJSONObject("explanation")
        require(keys(explanation) == explanationKeys && explanation.opt("destructive_action_allowed") == false)
        require(explanation.opt("confidence") in setOf("low", "medium", "high"))
        DoctorAiResponse(
            DoctorAiText(
                checkNotNull(string(explanation.opt("likely_cause"), true, 512)),
                lines(6, "evidence", explanation),
                lines(3, "try_first", explanation),
                checkNotNull(string(explanation.opt("advanced_detail"), true, 1536)),
            ),
            expiresIn,
        )
    }.getOrElse { DoctorAiResponse() }
}
