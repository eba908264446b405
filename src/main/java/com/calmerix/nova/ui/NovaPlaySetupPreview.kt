package com.calmerix.nova.ui

// Preview of an option's effect: the stream part it changes, what changes,
// and its limit.
data class NovaPlaySetupPreview(
    val part: NovaPlaySetupPreviewPart,
    val changed: String,
    val limit: String,
)
