package com.calmerix.nova.api

import org.json.JSONArray
import org.json.JSONObject

/**
 * The host's streaming session (`GET session/status`). Only the constructor's values are read from
 * the host; the others keep their defaults: PRIVATE_STREAM, empty strings and list, null sync and tuning
 * off.
 */
data class PolarisSessionStatus(
    val state: String = "",
    val sessionToken: String = "",
    val gameId: Int = 0,
    val gameName: String = "",
    /** The host's id of this app session and its generation, which scope doctor readings and actions. */
    val appSessionId: String = "",
    val sessionGeneration: Long = 0L,
    val ownedByClient: Boolean = false,
    /** "owner" or "viewer"; a viewer watches a session another client owns. */
    val clientRole: String = "",
    val effectivePrimaryIssue: String = "",
    val health: Health = Health(),
    val doctor: DoctorStatus? = null,
    val liveTuning: LiveTuning? = null,
    /** The host sent live_tuning; with a null [liveTuning] it withheld the values. */
    val liveTuningPresent: Boolean = false,
    val liveTuningError: String? = null,
    val encoder: Encoder = Encoder(),
    val autoQuality: AutoQuality? = null,
    val capture: Capture = Capture(),
    val sessionModeLabel: String = "",
    val capturePathLabel: String = "",
    val hostCaptureTruthLabel: String = "",
    /** Above 0 when the stream carries a high dynamic range. */
    val dynamicRange: Int = 0,
    val gameUuid: String = "",
    /** The unique id of the client that started the session. */
    val ownerUniqueId: String = "",
    /** The host sent app_session_id at all (older hosts omit it). */
    val appSessionIdPresent: Boolean = false,
    val canQuit: Boolean = false,
    val canAdjustHostTuning: Boolean = false,
    val adaptiveBitrateEnabled: Boolean = false,
    val aiOptimizerEnabled: Boolean = false,
    val adaptiveTargetBitrateKbps: Int = 0,
    val displayMode: DisplayMode = DisplayMode(),
    /** The host's short label of the encoder it chose. */
    val encoderSelectionLabel: String = "",
) {
    /** A session that is starting or streaming; a paused one is not alive. */
    fun isSessionAlive() = state == "starting" || state == "running"

    val isShuttingDown get() = state == "stopping"
    val streamingActive get() = state == "running"
    val isViewer get() = clientRole == "viewer"
    val syncStatus get() = sync
    val isStreaming get() = streamingActive
    val game get() = gameName
    /** The host scoped this session: an app session id and generation, and a role for this client. */
    val authorityContractValid get() =
        appSessionIdPresent && appSessionId.isNotBlank() && sessionGeneration > 0L && (clientRole == "owner" || isViewer)
    val hasAuthoritativeDoctorResult get() = doctor?.authoritative == true
    /** An authoritative doctor verdict that is not clean (the statuses the HUD reads as warnings). */
    val authoritativeDoctorVerdictNeedsAttention get() =
        hasAuthoritativeDoctorResult && doctor!!.verdict.lowercase() in setOf("watch", "warning", "fail", "degraded", "needs_action")
    val isHdrDowngraded get() = hasIssue("hdr_downgraded")
    val isHostRenderLimited get() = hasIssue("host_render_limited")
    val isGpuPath get() = sessionMode == SessionMode.PRIVATE_STREAM_GPU_NATIVE || encoder.targetResidency.equals("gpu", true)

    private fun hasIssue(id: String) = effectivePrimaryIssue.equals(id, true) || health.issues.any { it.equals(id, true) }

    /**
     * Doctor evidence is acted on only when the doctor reading belongs to this app session and
     * generation, and the item did not pass.
     */
    fun doctorEvidenceIsActionable(item: EvidenceItem): Boolean {
        val d = doctor ?: return false
        return d.appSessionId == appSessionId && d.sessionGeneration == sessionGeneration &&
            item.status.lowercase() !in setOf("", "ok", "pass", "good")
    }

    val sessionMode: SessionMode = SessionMode.PRIVATE_STREAM

    val targetMode: String = ""
    val applyState: String = ""
    val fallbackMode: String = ""
    val reason: String = ""
    val message: String = ""
    val recoverySafeProfile: RecoverySafeProfile = RecoverySafeProfile()
    /** Unlike recoverySafeProfile, sync has no default object, so readers must handle null. */
    val sync: SyncStatus? = null
    val tuning: TuningStatus = TuningStatus(false, 0, 0, 0, 0, "", "", false, false, false)

    val supportedModes: List<SessionMode> = emptyList()

    data class Health(
        val grade: String = "",
        val issues: List<String> = emptyList(),
        val networkRisk: String = "",
        val decoderRisk: String = "",
        val safeTargetFps: Double = 0.0,
    )

    data class EvidenceItem(val id: String = "", val status: String = "")

    data class DoctorStatus(
        val authoritative: Boolean = false,
        val appSessionId: String = "",
        val sessionGeneration: Long = 0L,
        val evidenceItems: List<EvidenceItem> = emptyList(),
        val verdict: String = "",
        /** The action the doctor offers for its finding, which the client runs only as offered. */
        val actionId: String = "",
        val canExecuteAction: Boolean = false,
        val requiresConfirmation: Boolean = false,
        val actionCapability: String = "",
        val actionKind: String = "",
        val actionEndpoint: String = "",
        val actionMethod: String = "",
        val actionPayloadId: String = "",
        val actionAppUuid: String = "",
        val actionAppSessionId: String = "",
        val actionSessionGeneration: Long = 0L,
        val actionGoalSource: String? = null,
        val actionGoalSourcePresent: Boolean = false,
        val actionGoalSourceTyped: Boolean = false,
        val actionControllerRevision: Long = 0L,
        val actionEvidenceRevision: Long = 0L,
        val resultId: String = "",
        val targetBitrateKbps: Int = 0,
        val verificationMode: String = "",
        val verificationEndpoint: String = "",
        val undoEndpoint: String = "",
    )

    data class LiveTuning(
        val supported: Boolean = false,
        val enabled: Boolean = false,
        val state: String = "",
        val appliedBitrateKbps: Int = 0,
        val requestedBitrateKbps: Int = 0,
        val qualityLimitKbps: Int = 0,
        val sequence: Long = 0L,
        val hostInstance: String = "",
        val appSessionId: String = "",
        val sessionGeneration: Long = 0L,
        val configurationRevision: String = "",
    )

    data class Encoder(
        val codec: String = "",
        val bitrateKbps: Int = 0,
        val sessionTargetFps: Double = 0.0,
        val encodeTargetFps: Double = 0.0,
        val requestedClientFps: Double = 0.0,
        val targetFormat: String = "",
        val targetResidency: String = "",
        val optimizationSource: String = "",
        val optimizationNormalizationReason: String = "",
    )

    data class AutoQuality(val liveBitrateKbps: Int = 0, val qualityCapKbps: Int = 0)

    data class Capture(val resolution: String = "")

    /** The display mode asked for, the one the host chose and its warning when they differ. */
    data class DisplayMode(val requested: String = "", val selection: String? = null, val warning: String? = null)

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

    /** The session's MangoHud overlay flag as older hosts send it beside [tuning]. */
    val mangohudConfigured: Boolean = false
    /** The Stream Doctor recovery runs the host keeps, one per app; null when it sent none. */
    val recoveryRecords: List<RecoveryReceipt>? = null
    /** The recovery run of this session's app; an empty run id when there is none. */
    val recovery: RecoveryReceipt = RecoveryReceipt()

    /** A recovery run of the Stream Doctor on the app [appUuid]. */
    data class RecoveryReceipt(val appUuid: String = "", val runId: String = "")

    companion object {
        fun parse(json: JSONObject) = PolarisSessionStatus(
            json.optString("state"), json.optString("session_token"), json.optInt("game_id"), json.optString("game_name"),
            json.optString("app_session_id"), json.optLong("session_generation"),
            json.optBoolean("owned_by_client"), json.optString("client_role"), json.optString("effective_primary_issue"),
            json.optJSONObject("health")?.let {
                Health(it.optString("grade"), strings(it.optJSONArray("issues")), it.optString("network_risk"),
                    it.optString("decoder_risk"), it.optDouble("safe_target_fps", 0.0))
            } ?: Health(),
            json.optJSONObject("doctor")?.let { d ->
                val items = d.optJSONArray("evidence_items")
                DoctorStatus(d.optBoolean("authoritative"), d.optString("app_session_id"), d.optLong("session_generation"),
                    (0 until (items?.length() ?: 0)).map { items!!.getJSONObject(it).run { EvidenceItem(optString("id"), optString("status")) } },
                    d.optString("verdict"), d.optString("action_id"), d.optBoolean("can_execute_action"),
                    d.optBoolean("requires_confirmation"), d.optString("action_capability"), d.optString("action_kind"),
                    d.optString("action_endpoint"), d.optString("action_method"), d.optString("action_payload_id"),
                    d.optString("action_app_uuid"), d.optString("action_app_session_id"), d.optLong("action_session_generation"),
                    d.opt("action_goal_source") as? String, d.has("action_goal_source"), d.opt("action_goal_source").let { it is String || it == JSONObject.NULL },
                    d.optLong("action_controller_revision"), d.optLong("action_evidence_revision"), d.optString("result_id"),
                    d.optInt("target_bitrate_kbps"), d.optString("verification_mode"), d.optString("verification_endpoint"), d.optString("undo_endpoint"))
            },
            json.optJSONObject("live_tuning")?.let {
                LiveTuning(it.optBoolean("supported"), it.optBoolean("enabled"), it.optString("state"),
                    it.optInt("applied_bitrate_kbps"), it.optInt("requested_bitrate_kbps"), it.optInt("quality_limit_kbps"),
                    it.optLong("sequence"), it.optString("host_instance"), it.optString("app_session_id"),
                    it.optLong("session_generation"), it.optString("configuration_revision"))
            },
            json.has("live_tuning"), json.optString("live_tuning_error").ifEmpty { null },
            json.optJSONObject("encoder")?.let {
                Encoder(it.optString("codec"), it.optInt("bitrate_kbps"), it.optDouble("session_target_fps", 0.0),
                    it.optDouble("encode_target_fps", 0.0), it.optDouble("requested_client_fps", 0.0), it.optString("target_format"),
                    it.optString("target_residency"), it.optString("optimization_source"),
                    it.optString("optimization_normalization_reason"))
            } ?: Encoder(),
            json.optJSONObject("auto_quality")?.let { AutoQuality(it.optInt("live_bitrate_kbps"), it.optInt("quality_cap_kbps")) },
            Capture(json.optJSONObject("capture")?.optString("resolution").orEmpty()),
            json.optString("session_mode_label"), json.optString("capture_path_label"),
            json.optString("host_capture_truth_label"), json.optInt("dynamic_range"),
            json.optString("game_uuid"), json.optString("owner_unique_id"), json.has("app_session_id"),
            json.optBoolean("can_quit"), json.optBoolean("can_adjust_host_tuning"),
            json.optBoolean("adaptive_bitrate_enabled"), json.optBoolean("ai_optimizer_enabled"),
            json.optInt("adaptive_target_bitrate_kbps"),
            json.optJSONObject("display_mode")?.let {
                DisplayMode(it.optString("requested"), it.optString("selection").ifEmpty { null }, it.optString("warning").ifEmpty { null })
            } ?: DisplayMode(),
            json.optString("encoder_selection_label"),
        )

        private fun strings(a: JSONArray?) = (0 until (a?.length() ?: 0)).map { a!!.optString(it) }
    }
}
