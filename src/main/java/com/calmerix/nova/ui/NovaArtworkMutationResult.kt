package com.calmerix.nova.ui

import com.calmerix.nova.shared.polaris.model.PolarisGame

/** How an artwork change on the host ended: committed (the host's game after it), refused by the host, or failed on the way. */
sealed interface NovaArtworkMutationResult {
    data class Committed(val game: PolarisGame) : NovaArtworkMutationResult
    data object Rejected : NovaArtworkMutationResult
    data object Failed : NovaArtworkMutationResult
}
