package com.calmerix.nova.shared.polaris.model

import kotlinx.serialization.Serializable

/** A game's review summary; no field of it is read yet. */
@Serializable
class PolarisGameReview
