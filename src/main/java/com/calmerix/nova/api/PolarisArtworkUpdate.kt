package com.calmerix.nova.api

/** What the host did when asked to bring one game's artwork up to date. */
enum class PolarisArtworkUpdateStatus { UPDATED, ALREADY_HEALTHY, CUSTOM_PRESERVED, PARTIAL_FAILURE }

/** The host's answer to one game's artwork update. */
data class PolarisArtworkUpdateResult(val status: PolarisArtworkUpdateStatus)

/** The host can't update artwork at all (no such endpoint or the feature is off), so a library-wide update stops. */
class PolarisArtworkLibraryUpdateUnavailableException(message: String) : Exception(message)
