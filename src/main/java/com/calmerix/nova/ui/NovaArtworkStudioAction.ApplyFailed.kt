package com.calmerix.nova.ui

/**
 * Carries only a message; unlike Failed, it has no optional kind.
 */
data class ApplyFailed(
    val message: String,
) : NovaArtworkStudioAction
