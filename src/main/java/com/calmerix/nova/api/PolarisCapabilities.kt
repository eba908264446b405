package com.calmerix.nova.api

import org.json.JSONObject

/** What the host's Polaris server offers (`GET capabilities`). */
data class PolarisCapabilities(val features: Features, val capture: Capture? = null) {
    /** The host's capture: the codecs it can encode and, when it can't offer PyroWave, why. */
    data class Capture(val codecs: List<String>?, val pyrowaveUnavailable: String?)

    data class Features(
        val gameLibrary: Boolean = false,
        val liveMediaTelemetry: Boolean = false,
        val liveMediaFrameSubmissionV1: Boolean = false,
        val adaptiveBitrateControl: Boolean = false,
        val aiAutoQualityControl: Boolean = false,
        val aiOptimizerControl: Boolean = false,
        val cursorVisibilityControl: Boolean = false,
        val manualBitrateMaxKbps: Int = 0,
        /** The host reports how this client reaches it (`GET network/connection`). */
        val networkConnection: Boolean = false,
        /** The host resolves the launch profile itself, so a launch is decided by the host. */
        val deterministicLaunch: Boolean = false,
    )

    companion object {
        fun parse(json: JSONObject): PolarisCapabilities {
            val f = json.optJSONObject("features") ?: JSONObject()
            return PolarisCapabilities(
                Features(
                    f.optBoolean("game_library"),
                    f.optBoolean("live_media_telemetry"),
                    f.optBoolean("live_media_frame_submission_v1"),
                    f.optBoolean("adaptive_bitrate_control"),
                    f.optBoolean("ai_auto_quality_control"),
                    f.optBoolean("ai_optimizer_control"),
                    f.optBoolean("cursor_visibility_control"),
                    f.optInt("manual_bitrate_max_kbps"),
                    f.optBoolean("network_connection"),
                    f.optBoolean("deterministic_launch"),
                ),
                json.optJSONObject("capture")?.let { c ->
                    Capture(c.optJSONArray("codecs")?.let { a -> List(a.length()) { a.optString(it) } },
                        c.optString("pyrowave_unavailable").takeIf { it.isNotEmpty() })
                },
            )
        }
    }
}
