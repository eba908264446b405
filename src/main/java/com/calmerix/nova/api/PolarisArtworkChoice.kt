package com.calmerix.nova.api

/** One artwork the host offers for a kind; [selectionToken] picks it, [previewUrl] shows it, until [expiresAt]. */
data class PolarisArtworkChoice(val kind: String, val selectionToken: String, val previewUrl: String, val expiresAt: Long)
