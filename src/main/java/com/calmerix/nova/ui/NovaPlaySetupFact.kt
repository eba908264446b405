package com.calmerix.nova.ui

// A readable row of setup information: a label, its value, optional detail text
// and the tone it is shown in.
data class NovaPlaySetupFact(
    val key: String,
    val value: String,
    val detail: String = "",
    val tone: NovaPlaySetupTone = NovaPlaySetupTone.PLAIN,
) {
    /** The fact's label (its key). */
    val label: String get() = key
}
