package com.calmerix.nova.ui

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisSpace
import com.calmerix.nova.api.PolarisSpaces
import com.calmerix.nova.shared.polaris.model.PolarisGame

/**
 * Where the detail screen's game can be played: the host's desktop ("desktop") or one of its spaces,
 * with the game as it runs there (null when that place has no library to run it from).
 */
data class NovaPlayDestination(val id: String, val name: String, val game: PolarisGame?, val canOpen: Boolean)

/** [game] as space [space] runs it. */
fun PolarisApiClient.resolveSpaceDestination(space: PolarisSpace, game: PolarisGame): NovaPlayDestination =
    NovaPlayDestination(space.id, space.name,
        game.copy(space = PolarisGame.SpaceContext(space.id, space.name, space.launcher.orEmpty())).takeIf { space.libraryEnabled }, space.openable)

/** Switches the host to [destination]; the host's spaces as they are after the switch. */
fun novaHostConsoleLookup(client: PolarisApiClient, destination: NovaPlayDestination, snapshot: PolarisSpaces): PolarisSpaces =
    client.selectSpace(destination.id)
