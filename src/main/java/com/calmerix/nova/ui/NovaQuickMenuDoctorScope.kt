package com.calmerix.nova.ui

/** The app uuid of the game this stream launched, or null when the launch named none. */
val NovaQuickMenu.runningGameUuid: String? get() = game.appUUID?.ifBlank { null }

/** The game whose learned profile the menu may clear: the host's session game, else the launched app's name. */
fun NovaQuickMenu.Companion.openCurrentProfileGameName(menu: NovaQuickMenu, host: NovaCommandCenterHostStatus): String? =
    host.status?.gameName?.ifBlank { null } ?: menu.game.appName?.ifBlank { null }

/** The uuid of the game the session runs: the host's, else the launched app's. */
fun NovaQuickMenu.Companion.openCurrentGameUuid(menu: NovaQuickMenu, host: NovaCommandCenterHostStatus): String? =
    host.status?.gameUuid?.ifBlank { null } ?: menu.runningGameUuid

/** The companion's [NovaQuickMenu.openHaptic], as the menu's merged lambdas call it. */
internal fun openHaptic(menu: NovaQuickMenu, action: () -> Any?) = NovaQuickMenu.openHaptic(menu, action)
