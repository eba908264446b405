package com.calmerix.nova.shared.polaris.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys without defaults must be present or decoding fails; hasArtwork is assumed true when
 * omitted.
 */
@Serializable
data class PolarisGame(
    @SerialName("app_id") val appId: String,
    val title: String,
    val host: String,
    @SerialName("source_backend") val sourceBackend: String,
    @SerialName("library_id") val libraryId: String,
    @SerialName("long_description") val longDescription: String = "",
    val kind: String = "",
    @SerialName("has_artwork") val hasArtwork: Boolean = true,
    @SerialName("hdr_supported") val hdrSupported: Boolean = false,
    @SerialName("hdr_requested") val hdrRequested: Boolean = false,
    @SerialName("launch_mode_contract") val launchModeContract: LaunchModeContract? = null,
    @SerialName("play_time") val playTime: PlayTime? = null,
) {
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
    }

    /**
     * Launch mode contract of a game. [fixedLaunchMode] is [launchAs] unless it is
     * host_default or desktop_display.
     */
    @Serializable
    data class LaunchModeContract(
        val preferredMode: String = "",
        val recommendedMode: String = "",
        val allowedModes: List<String> = emptyList(),
        val modeReason: String = "",
        val followsHostDefault: Boolean = true,
        val launchAs: String? = null,
        val launchAsAvailable: Boolean? = null,
        val launchAsUnavailableReason: String = "",
    ) {
        /**
         * Null also when launchAs is absent, so callers cannot tell a missing value from a
         * host-chosen one; launchAs = "x" yields "x".
         */
        val fixedLaunchMode: String?
            get() = launchAs?.takeIf { it != "host_default" && it != "desktop_display" }
    }
}
