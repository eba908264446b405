package com.calmerix.nova.ui

/**
 * Defaults give an enabled, visible, non-destructive entry without a chip.
 */
internal data class NovaQuickMenuAction(
    val id: NovaQuickMenuActionId,
    val label: String,
    val caption: String = "",
    val chip: NovaQuickMenuChip? = null,
    val enabled: Boolean = true,
    val visible: Boolean = true,
    val destructive: Boolean = false,
    val announce: Boolean = false,
)
