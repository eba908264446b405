package com.calmerix.nova.launcherexport

/** A game as handed to a launcher export. */
data class NovaLauncherGame(
    /** The source game's `id`. */
    val appUuid: String,
    val appId: Int,
    val name: String,
)
