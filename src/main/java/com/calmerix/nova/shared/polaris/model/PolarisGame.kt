package com.calmerix.nova.shared.polaris.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A game in the Polaris catalog.
 *
 * Mapped from GET /v1/profiles/{profileId}/games
 *
 * ```json
 * {
 *   "id": "game-123",
 *   "server_id": "host-id",
 *   "title": "Elden Ring",
 *   "local_app_id": 1245620,
 *   "image_url": "https://...",
 *   "hero_url": "https://...",
 *   "source": "steam",
 *   "added_at": "2025-01-01T00:00:00Z",
 *   "launch_mode": {
 *     "preferred_mode": "virtual_display",
 *     "recommended_mode": "virtual_display",
 *     "allowed_modes": ["virtual_display"],
 *     "mode_reason": "...",
 *     "follows_host_default": true,
 *     "launch_as": null,
 *     "launch_as_available": null,
 *     "launch_as_unavailable_reason": null
 *   },
 *   "display_planner": {
 *     "session_id": "preflight-session-1",
 *     "scale_factor": 1.0,
 *     "target_mode": "1920x1080@60",
 *     "applied": false,
 *     "safe": true,
 *     "result": {...},
 *     "recommended_scale_reason": "...",
 *     "scale_choices": [{"scaleFactor": 1.0, "label": "Native", "targetMode": "1920x1080@60", "safe": true}]
 *   },
 *   "streaming": {
 *     "max_clients": 4,
 *     "lock_geometry": false
 *   }
 * }
 * ```
 */
@Serializable
data class PolarisGame(
    /** Legacy stable game identifier kept for compatibility with older control-plane responses. */
    val id: String = "",
    /** Stable resource name returned by the HELM control plane. Use this as the canonical game reference. */
    @SerialName("resource_name")
    val resourceName: String = "",
    /** Host server that owns this game. */
    @SerialName("server_id")
    val serverId: String = "",
    /** Friendly name shown in the UI. */
    val title: String = "",
    /** Whether Polaris marks this game as favorited. */
    val favorite: Boolean = false,
    /** Host-local AppID (e.g. Steam). 0 if not applicable. */
    @SerialName("local_app_id")
    val localAppId: Long = 0,
    /** Override the client-side launch app ID if needed. */
    @SerialName("launch_app_id")
    val launchAppId: Long? = null,
    /** URL to cover art. Null if unavailable. */
    @SerialName("image_url")
    val imageUrl: String? = null,
    /** URL to hero/banner art. Null if unavailable. */
    @SerialName("hero_url")
    val heroUrl: String? = null,
    /** Source library (steam, epic, gog, manual, mock). */
    val source: String = "",
    @SerialName("store_page_url")
    val storePageUrl: String? = null,
    @SerialName("steam_app_id")
    val steamAppId: Long = 0,
    @SerialName("release_year")
    val releaseYear: Int? = null,
    val playtime: String? = null,
    val genres: List<String> = emptyList(),
    val shortlinks: Map<String, String>? = null,
    val review: PolarisGameReview? = null,
    @SerialName("steam_insights")
    val steamInsights: PolarisSteamInsights? = null,
    @SerialName("added_at")
    val addedAt: String? = null,
    /** ISO-8601 timestamp when non-playtime activity was last recorded for this game. */
    @SerialName("last_played_at")
    val lastPlayedAt: String? = null,
    /** Local playtime aggregated from known Moonlight launch sessions. */
    @SerialName("local_playtime_seconds")
    val localPlaytimeSeconds: Long = 0,
    /** Number of local sessions that contributed to local playtime. */
    @SerialName("local_session_count")
    val localSessionCount: Int = 0,
    /** ISO-8601 timestamp of the last locally completed launch session. */
    @SerialName("last_session_ended_at")
    val lastSessionEndedAt: String? = null,
    val running: Boolean = false,
    /** Current gameplay state for UI presentation (`active`, `not_running`, `sleeping`). */
    @SerialName("state")
    val state: String = "",
    /** Race-free lifecycle cause (stable calm token). Empty when no launch-environment event has occurred. */
    @SerialName("last_exit_reason")
    val lastExitReason: String = "",
    /** ISO date of last play session. */
    @SerialName("last_played")
    val lastPlayed: String? = null,
    /** Compact time ago representation from HELM (e.g. 16m). */
    @SerialName("time_ago")
    val timeAgo: String? = null,
    /** Compact duration representation from HELM (e.g. 3h14m). */
    @SerialName("time_played")
    val timePlayed: String? = null,
    /** Action or state helper word (return, play, running, sleeping). */
    val icon: String? = null,
    /** Canonical preferred launch mode for this game. */
    @SerialName("preferred_launch_mode")
    val preferredLaunchMode: String = "",
    /** Canonical recommended launch mode for this game. */
    @SerialName("recommended_launch_mode")
    val recommendedLaunchMode: String = "",
    /** Contract payload reported by Polaris for launch mode behavior. */
    @SerialName("launch_mode")
    val launchMode: LaunchModeContract? = null,
    /** Planner recommendation payload returned from Polaris. */
    @SerialName("display_planner")
    val displayPlanner: DisplayPlannerContract? = null,
    /** Streaming capabilities for this game. */
    val streaming: PolarisStreaming? = null,
    @SerialName("app_id") val appId: Int = 0,
    val host: String = "",
    @SerialName("source_backend") val sourceBackend: String = "",
    @SerialName("library_id") val libraryId: String = "",
    @SerialName("long_description") val longDescription: String = "",
    val kind: String = "",
    /** Assumed true when omitted. */
    @SerialName("has_artwork") val hasArtwork: Boolean = true,
    @SerialName("hdr_supported") val hdrSupported: Boolean = false,
    @SerialName("hdr_requested") val hdrRequested: Boolean = false,
    @SerialName("launch_mode_contract") val launchModeContract: LaunchModeContract? = null,
    @SerialName("play_time") val playTime: PlayTime? = null,
    /** The host's app name, used for its GameStream app list and name matches. */
    val name: String = "",
    /** When this game was last launched, epoch ms; 0 when never. */
    @SerialName("last_launched") val lastLaunched: Long = 0,
    val category: String = "",
    @SerialName("category_label") val categoryLabel: String = "",
    /** The space this entry opens; null for a plain game. */
    val space: SpaceContext? = null,
    @SerialName("steam_appid") val steamAppid: String = "",
    @SerialName("steam_big_picture") val steamBigPicture: Boolean = false,
    @SerialName("source_label") val sourceLabel: String = "",
    @SerialName("runtime_label") val runtimeLabel: String = "",
    @SerialName("platform_label") val platformLabel: String = "",
    val artwork: ArtworkAssets? = null,
    @SerialName("beat_time") val beatTime: BeatTime? = null,
    @SerialName("steam_launch") val steamLaunch: SteamLaunchContract? = null,
    /** The display mode the host uses for this game by default (its game card); null: the host's own default. */
    @SerialName("host_default_display_mode") val hostDefaultDisplayMode: String? = null,
) {
    val heroArtwork: ArtworkAsset? get() = artwork?.hero
    val logoArtwork: ArtworkAsset? get() = artwork?.logo
    val iconArtwork: ArtworkAsset? get() = artwork?.icon

    /** Typical completion times in seconds; 0 or less is unknown. */
    @Serializable
    data class BeatTime(
        @SerialName("main_seconds") val mainSeconds: Long = 0,
        @SerialName("extras_seconds") val extrasSeconds: Long = 0,
        @SerialName("completionist_seconds") val completionistSeconds: Long = 0,
        val url: String = "",
    )

    companion object {
        private val LAUNCH_MODES = setOf(
            "desktop_takeover", "windowed_stream", "host_virtual_display", "desktop_display",
            "headless_dongle", "headless_stream", "gamescope_stream",
        )

        /** Lower-cased and with `-` read as `_`; `virtual_display` and `headless` name the host's modes; anything else is "". */
        fun normalizeLaunchMode(mode: String?): String {
            val m = mode.orEmpty().trim().lowercase().replace('-', '_')
            val canonical = when (m) {
                "virtual_display" -> "host_virtual_display"
                "headless" -> "headless_stream"
                else -> m
            }
            return if (canonical in LAUNCH_MODES) canonical else ""
        }
    }
    /**
     * A zero seconds or readAt may mean the key was absent, not a real zero.
     */
    @Serializable
    data class PlayTime(
        val seconds: Long = 0,
        val source: String = "",
        @SerialName("read_at") val readAt: Long = 0,
    )

    @Serializable
    data class SpaceContext(
        val id: String,
        val name: String,
        val target: String,
    )

    // ---- 启动契约 ----
    @Serializable
    data class SteamLaunchContract(
        val available: Boolean = false,
        val mode: String = "direct",
        @SerialName("recommended_mode") val recommendedMode: String = "direct",
        @SerialName("allowed_modes") val allowedModes: List<String> = emptyList(),
        @SerialName("mode_reason") val modeReason: String = "",
    ) {
        /**
         * Matching is exact and case-sensitive. An empty allowedModes allows no mode at all,
         * including the default "direct".
         */
        fun allows(mode: String): Boolean = allowedModes.contains(mode)

        companion object {
            /** Trimmed and lower-cased; a blank mode is "direct". */
            fun normalizeMode(mode: String?): String = mode.orEmpty().trim().lowercase().ifEmpty { "direct" }
        }
    }

    /**
     * Neither field has a default, so decoding fails unless both snake_case keys are present.
     */
    @Serializable
    data class SteamLifecycle(
        @SerialName("keep_in_host_virtual_display")
        val keepVirtual: Boolean,
        @SerialName("keep_in_desktop_display")
        val keepMirror: Boolean,
    )

    /**
     * Where the logo sits on the artwork and how large, as fractions; absent keys read as the
     * centre (0.5) and full scale (1.0).
     */
    @Serializable(with = ArtworkLogoTransformSerializer::class)
    data class ArtworkLogoTransform(
        val x: Double = 0.5,
        val y: Double = 0.5,
        val scale: Double = 1.0,
    ) {
        /** The serializer's form: bits 1, 2 and 4 of [seenMask] say which of x, y, scale were read. */
        constructor(seenMask: Int, x: Double, y: Double, scale: Double) : this(
            if (seenMask and 1 != 0) x else 0.5,
            if (seenMask and 2 != 0) y else 0.5,
            if (seenMask and 4 != 0) scale else 1.0,
        )
    }

    // Decoded from the nested launch_mode object; the flat preferred_launch_mode and
    // recommended_launch_mode fields on the game are read separately. Missing keys fall back to
    // the defaults below. An absent follows_host_default reads as true, and an absent
    // allowed_modes reads as an empty list. launchAsAvailable is nullable, so an unreported value
    // stays null and is kept apart from an explicit false. launchAsUnavailableReason is a non-null
    // String with an empty default.
    //
    // [fixedLaunchMode] is [launchAs] unless it is host_default or desktop_display.
    @Serializable
    data class LaunchModeContract(
        @SerialName("preferred_mode")
        val preferredMode: String = "",
        @SerialName("recommended_mode")
        val recommendedMode: String = "",
        @SerialName("allowed_modes")
        val allowedModes: List<String> = emptyList(),
        @SerialName("mode_reason")
        val modeReason: String = "",
        @SerialName("follows_host_default")
        val followsHostDefault: Boolean = true,
        @SerialName("launch_as")
        val launchAs: String? = null,
        @SerialName("launch_as_available")
        val launchAsAvailable: Boolean? = null,
        @SerialName("launch_as_unavailable_reason")
        val launchAsUnavailableReason: String = "",
    ) {
        /**
         * Null also when launchAs is absent, so callers cannot tell a missing value from a
         * host-chosen one; launchAs = "x" yields "x".
         */
        val fixedLaunchMode: String?
            get() = launchAs?.takeIf { it != "host_default" && it != "desktop_display" }
    }

    // Properties are named in snake_case without SerialName because the names are the JSON keys
    // themselves. Renaming one to camelCase changes the key it reads unless a matching SerialName
    // is added. An absent scale_factor decodes as 1.0 and an absent safe as true, so a bare
    // planner object reads as native scale and safe. An absent applied reads as not applied. The
    // nullable fields stay null when absent, so callers can tell a missing value from an empty
    // one.
    @Serializable
    data class DisplayPlannerContract(
        val session_id: String? = null,
        val scale_factor: Double = 1.0,
        val target_mode: String? = null,
        val applied: Boolean = false,
        val dry_run: Boolean? = null,
        val safe: Boolean = true,
        val result: Map<String, String>? = null,
        val recommended_scale_reason: String? = null,
        val scale_choices: List<DisplayPlannerScaleChoice>? = null,
    )

    // A display mode the host's planner offers for the game, with its wire keys in camelCase like the
    // scale choices below.
    @Serializable
    data class DisplayPlannerChoice(
        val id: String = "",
        val targetMode: String = "",
    )

    // Unlike the rest of the payload, these fields have no SerialName, so the JSON keys are the
    // camelCase property names (scaleFactor, targetMode), as the sample payload shows. Renaming a
    // property renames its wire key and stops the server's value from being read. An entry with
    // missing fields decodes as scale 1.0, empty label and target mode, and safe.
    @Serializable
    data class DisplayPlannerScaleChoice(
        val scaleFactor: Double = 1.0,
        val label: String = "",
        val targetMode: String = "",
        val safe: Boolean = true,
    )

    /**
     * Host-reported launch mode choice for a game.
     */
    @Serializable
    data class LaunchModeChoice(
        /** User/profile preference requested by the contract. */
        val preferredMode: String = "",
        /** Server policy recommendation when available. */
        val recommendedMode: String = "",
        /** Whether the headless launch mode is allowed. */
        val headlessAllowed: Boolean = true,
        /** Whether the virtual-display launch mode is allowed. */
        val virtualDisplayAllowed: Boolean = true,
        /** True when host policy explicitly reports virtual-display mode as unavailable for this game/host. */
        val virtualDisplayUnavailable: Boolean = false,
        /** Human-readable reason returned when `virtualDisplayUnavailable` is true. */
        val virtualDisplayUnavailableReason: String = "",
        /** Host default launch mode when provided. */
        val hostDefaultMode: String = "",
        /** Short host-owned reason for the reported launch mode. */
        val hostModeReason: String = "",
    )
}
