package com.calmerix.nova.ui

// A single selectable value in a setting row's strip. Picking it does nothing
// when `enabled` is false or `onSelect` is null.
data class NovaPlaySetupOption(
    val label: String,
    val consequence: String,
    val current: Boolean = false,
    val enabled: Boolean = true,
    val active: Boolean = false,
    val onSelect: (() -> Unit)? = null,
    val value: String = "",
    val short: String = "",
    val recommended: Boolean = false,
    val warning: Boolean = false,
    val preview: NovaPlaySetupPreview? = null,
    val focusableWhenDisabled: Boolean = false,
)
