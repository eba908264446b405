package com.calmerix.nova.api

import org.json.JSONObject

/**
 * The host's streaming session (`GET session/status`). Only the constructor's values are read from
 * the host; the others keep their defaults: PRIVATE_STREAM, empty strings and list, null sync and
 * tuning.
 */
class PolarisSessionStatus(
    val state: String = "",
    val sessionToken: String = "",
    val gameId: Int = 0,
    val gameName: String = "",
    /** The host's id of this app session and its generation, which scope doctor readings and actions. */
    val appSessionId: String = "",
    val sessionGeneration: Long = 0L,
) {
    /** A session that is starting or streaming; a paused one is not alive. */
    fun isSessionAlive() = state == "starting" || state == "running"

    fun isShuttingDown() = state == "stopping"

    val sessionMode: SessionMode = SessionMode.PRIVATE_STREAM

    val targetMode: String = ""
    val applyState: String = ""
    val fallbackMode: String = ""
    val reason: String = ""
    val message: String = ""
    val recoverySafeProfile: RecoverySafeProfile = RecoverySafeProfile()
    /**
     * Unlike recoverySafeProfile, these have no default object, so readers must handle null.
     */
    val sync: SyncStatus? = null
    val tuning: TuningStatus? = null

    val supportedModes: List<SessionMode> = emptyList()

    enum class SessionMode {
        PRIVATE_STREAM,
        PRIVATE_STREAM_GPU_NATIVE,
        MIRROR_DESKTOP,
        DESKTOP_TAKEOVER,
        HOST_VIRTUAL_DISPLAY,
        GAMESCOPE_STREAM,
        HEADLESS_DONGLE,
        HOST_LABEL
    }

    data class RecoverySafeProfile(
        val streamDisplayMode: String = "",
        val width: Int = 0,
        val height: Int = 0,
        val targetFps: Float = 0f,
        val targetBitrateKbps: Int = 0,
        val preferredCodec: String = "",
        val hdr: Boolean = false,
        val preservePairedResolution: Boolean = false,
        val requiresFreshLaunch: Boolean = false
    )

    /**
     * Here hdr is nullable, unlike in RecoverySafeProfile, so an unset value stays distinct from
     * false.
     */
    data class SyncValues(
        val streamDisplayMode: String = "",
        val displayMode: String = "",
        val targetBitrateKbps: Int = 0,
        val adaptiveTargetBitrateKbps: Int = 0,
        val adaptiveBitrateEnabled: Boolean = false,
        val aiOptimizerEnabled: Boolean = false,
        val preferredCodec: String = "",
        val hdr: Boolean? = null
    )

    /**
     * Nothing here has a default; desired, effective and applied must each be supplied.
     */
    data class SyncStatus(
        val available: Boolean,
        val version: Int,
        val state: String,
        val legacyState: String,
        val message: String,
        val sourceOfTruth: String,
        val syncMode: String,
        val manualOverride: Boolean,
        val desired: SyncValues,
        val effective: SyncValues,
        val applied: SyncValues
    )

    data class TuningStatus(
        val adaptiveBitrateEnabled: Boolean,
        val adaptiveTargetBitrateKbps: Int,
        val adaptiveBaseBitrateKbps: Int,
        val adaptiveMinBitrateKbps: Int,
        val adaptiveMaxBitrateKbps: Int,
        val adaptiveBitrateState: String,
        val adaptiveBitrateReason: String,
        val aiAutoQualityEnabled: Boolean,
        val aiOptimizerEnabled: Boolean,
        val mangohudConfigured: Boolean
    )

    companion object {
        fun parse(json: JSONObject) = PolarisSessionStatus(
            json.optString("state"), json.optString("session_token"), json.optInt("game_id"), json.optString("game_name"),
            json.optString("app_session_id"), json.optLong("session_generation"),
        )
    }
}
