package com.calmerix.nova.ui

import com.calmerix.nova.api.PolarisArtworkMatchCandidate

/**
 * Pairs the message with the same candidate, kind and generation fields as ChoicesLoading.
 */
data class ChoicesFailed(
    val message: String,
    val candidate: PolarisArtworkMatchCandidate,
    val kind: String,
    val generation: Long,
) : NovaArtworkStudioAction
