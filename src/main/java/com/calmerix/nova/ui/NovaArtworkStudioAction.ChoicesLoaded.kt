package com.calmerix.nova.ui

import com.calmerix.nova.api.PolarisArtworkMatchCandidate

/**
 * Shares candidate, kind and generation with ChoicesLoading; the choices list may be empty.
 */
data class ChoicesLoaded(
    val candidate: PolarisArtworkMatchCandidate,
    val kind: String,
    val choices: List<NovaArtworkChoiceCard>,
    val emptyMessage: String,
    val generation: Long,
) : NovaArtworkStudioAction
