package com.calmerix.nova.shared.polaris.model

import kotlinx.serialization.Serializable

/**
 * One artwork slot.
 *
 * Holds the image [url], the [source] it came from, its [mimeType] and
 * whether it was [cached]. All fields default to empty or false.
 */
@Serializable
public data class ArtworkAsset public constructor(
    val url: String = "",
    val source: String = "",
    val mimeType: String = "",
    val cached: Boolean = false,
)
