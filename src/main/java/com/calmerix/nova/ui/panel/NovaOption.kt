package com.calmerix.nova.ui.panel

/**
 * `value` may be null, and data-class equality compares all four fields, not just `value`.
 */
data class NovaOption(
    val value: Any?,
    val label: String,
    val caption: String? = null,
    /** Why the option is unavailable, or null when it is available. */
    val disabledReason: String? = null,
)
