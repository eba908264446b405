package com.calmerix.nova.ui

import com.calmerix.nova.api.PolarisArtworkMatchCandidate

/**
 * Has no choices or message yet, only candidate, kind and generation.
 */
data class ChoicesLoading(
    val candidate: PolarisArtworkMatchCandidate,
    val kind: String,
    val generation: Long,
) : NovaArtworkStudioAction
