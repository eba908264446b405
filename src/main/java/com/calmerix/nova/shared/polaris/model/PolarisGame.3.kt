package com.calmerix.nova.shared.polaris.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class PolarisGame {
    // ---- 启动契约 ----
    @Serializable
    data class SteamLaunchContract(
        val available: Boolean = false,
        val mode: String = "direct",
        val recommendedMode: String = "direct",
        val allowedModes: List<String> = emptyList(),
        val modeReason: String = "",
    )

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
}
