/*
 * One provider match for a game's artwork, as parseArtworkCandidates builds it from checked
 * fields.
 */
package com.calmerix.nova.api

data class PolarisArtworkMatchCandidate(
    val provider: String,
    val providerGameId: String,
    val title: String,
    val steamAppid: String?,
    val releaseYear: Int?,
    val confidence: Double,
    val posterPreviewUrl: String?,
)
