package com.calmerix.nova.ui

/** Stream details shown by the command center. */
data class NovaCommandCenterStream(
    val overview: String,
    val rates: List<String>,
    val recent: List<String>,
    val historyAvailable: Boolean,
    val presentation: List<String>,
)
