package com.calmerix.nova.ui

/** Stream details shown by the command center. */
data class NovaCommandCenterStream(
    val overview: String,
    val rates: List<Pair<String, String>>,
    val recent: List<NovaConfirmedStreamChange>,
    val historyAvailable: Boolean,
    val presentation: List<Pair<String, String>>,
)
