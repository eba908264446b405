package com.calmerix.nova.ui

/** One display mode the host offers for every game's launches (Play Setup's host default display row). */
data class NovaPolarisModeUiState(val mode: String)

/**
 * Play Setup's every-game host rows as the host's settings show them: the display [modes] it offers, and the
 * screen this device adds on the host with its scale.
 */
data class NovaPolarisSyncUiState(
    val modes: List<NovaPolarisModeUiState> = emptyList(),
    @JvmField val deviceScreenMode: String = "",
    @JvmField val deviceScreenScale: Double = 1.0,
)

/** What Play Setup's every-game host rows change on the host. */
class NovaPlaySetupHostActions(
    @JvmField val onSelectMode: (String) -> Unit,
    /** The screen to add (its mode, "" for none) and its scale. */
    @JvmField val onSelectScreenToAdd: (String, Double) -> Unit,
    @JvmField val onSelectScreenScale: (Double) -> Unit,
    /** Whether the host's settings keep in step with this device's. */
    @JvmField val onKeepInStep: (Boolean) -> Unit,
)
