package com.calmerix.nova.ui

// Parts of NovaQuickMenuUiState that the first commit names but no caller reads yet: each holds
// no member until a caller needs one.

/** The tone of the command center's health summary. */
enum class NovaQuickMenuTone

/** One row of the advanced tuning section. */
class NovaQuickMenuAdvancedRow

/** One on/off row of the overlay or control sections. */
class NovaQuickMenuToggleRow

/** One row of the session section. */
class NovaQuickMenuSessionRow

/** The menu's own opacity control. */
class NovaQuickMenuMenuOpacityState

/** A per-game profile choice the command center hands to its callbacks. */
enum class NovaGameProfilePreference
