package com.calmerix.nova.ui

/**
 * Holds only the kind string, with no candidate or generation attached.
 */
data class KindSelected(
    val kind: String,
) : NovaArtworkStudioAction
