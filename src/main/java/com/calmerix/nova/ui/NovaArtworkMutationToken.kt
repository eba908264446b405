/*
 * Holds a game id, an owner and two generation numbers; as a data class, two tokens are equal only
 * when all four fields match.
 */
package com.calmerix.nova.ui

data class NovaArtworkMutationToken(
    val gameId: String,
    val generation: Long,
    val owner: NovaArtworkMutationOwner,
    val studioAdmissionGeneration: Long,
)
