package com.calmerix.nova.ui

/** Which settings Play Setup edits: this game's overrides, or the device's and host's for every game. */
enum class NovaPlaySetupScope { THIS_GAME, EVERY_GAME }
