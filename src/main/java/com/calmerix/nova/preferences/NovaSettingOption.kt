package com.calmerix.nova.preferences

/**
 * Structured option for Nova settings: a value, a primary label, an optional caption that
 * explains the option and an optional reason why it is disabled.
 */
data class NovaSettingOption(
    val label: String,
    val value: String,
    val caption: String? = null,
    val disabledReason: String? = null,
)
