package com.calmerix.nova.ui

// Parts of NovaQuickMenuUiState that the first commit names without their members: each holds
// only what the quick menu's content reads.

/** The tone of the command center's health summary. */
enum class NovaQuickMenuTone { NEUTRAL, WARN }

/** One row of the advanced tuning section. */
class NovaQuickMenuAdvancedRow

/** One on/off row of the overlay or control sections. */
data class NovaQuickMenuToggleRow(val action: NovaQuickMenuAction, val checked: Boolean)

/** One row of the session section. */
data class NovaQuickMenuSessionRow(val action: NovaQuickMenuAction)

/** The menu's own opacity control. */
data class NovaQuickMenuMenuOpacityState(val percent: Int, val presets: List<Int>)

/** A per-game profile choice the command center hands to its callbacks. */
enum class NovaGameProfilePreference
