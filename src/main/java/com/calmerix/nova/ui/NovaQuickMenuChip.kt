package com.calmerix.nova.ui

/** A short label shown as a chip beside a quick-menu entry or title. */
data class NovaQuickMenuChip(val label: String)
