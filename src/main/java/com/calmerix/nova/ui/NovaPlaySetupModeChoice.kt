package com.calmerix.nova.ui

// One mode entry in the Play Setup mode picker.
data class NovaPlaySetupModeChoice(
    val id: String,
    val label: String,
    val detail: String,
    val group: String,
    val current: Boolean,
    val active: Boolean,
    val enabled: Boolean,
    val hostDefaultOnly: Boolean,
    val aiRecommended: Boolean,
    val recommended: Boolean,
    val hdrLine: String,
)
