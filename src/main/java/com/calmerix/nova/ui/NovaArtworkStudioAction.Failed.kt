package com.calmerix.nova.ui

/**
 * Kind defaults to null, so a failure need not name a kind.
 */
data class Failed(
    val message: String,
    val kind: String? = null,
) : NovaArtworkStudioAction
