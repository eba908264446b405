/*
 * Holds what the game detail screen shows of a game and its launch, as a data class with read-only
 * fields. Every field but the game has a default, so a state can be built from the game alone and
 * changed through copy; the Steam launch mode starts as "direct".
 */
package com.calmerix.nova.ui

import com.calmerix.nova.shared.polaris.model.PolarisGame

/** What the game detail screen shows of the game and how it will launch. */
data class NovaGameDetailUiState(
    val game: PolarisGame,
    val playEnabled: Boolean = true,
    val playMode: String = "",
    val recommendedMode: String = "",
    val playUsesVirtualDisplay: Boolean = false,
    val runsInSpace: Boolean = false,
    val hostStreamDisplayMode: String = "",
    val hostStreamDisplayModeLabel: String = "",
    val hostStreamDisplayModeUnavailableReason: String = "",
    val usesSafeHostFallback: Boolean = false,
    val virtualDisplayUnavailable: Boolean = false,
    val virtualDisplayUnavailableReason: String = "",
    val hasExplicitOverride: Boolean = false,
    val followsHostDefault: Boolean = true,
    val launchChoice: PolarisGame.LaunchModeChoice = PolarisGame.LaunchModeChoice(),
    val steamLaunchMode: String = "direct",
    val mangoHudRisk: MangoHudRisk = MangoHudRisk.NONE,
) {
    /**
     * Three levels, declared from NONE to HIGH; a new state starts at NONE.
     */
    enum class MangoHudRisk { NONE, LOW, HIGH }
}
