package com.calmerix.nova.shared.polaris.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Nullable per-slot bundle of a game's artwork. Missing slots are null;
 * [screenshots] defaults to an empty list.
 */
@Serializable
@SerialName("com.calmerix.nova.shared.polaris.model.PolarisGame.ArtworkAssets")
public data class ArtworkAssets public constructor(
    val poster: ArtworkAsset? = null,
    val hero: ArtworkAsset? = null,
    val logo: ArtworkAsset? = null,
    val icon: ArtworkAsset? = null,
    val screenshots: List<ArtworkAsset> = emptyList(),
    val trailer: ArtworkAsset? = null,
    /** A user's own choice of artwork; while active, library refreshes keep it. */
    val override: Override? = null,
) {
    @Serializable
    data class Override(val active: Boolean = false)
}
