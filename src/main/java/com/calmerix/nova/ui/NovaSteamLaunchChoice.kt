package com.calmerix.nova.ui

/** The answer to "Steam is already running on the host's desktop" before a launch. */
enum class NovaSteamLaunchChoice { PRIVATE_STREAM, CLOSE_STEAM_THEN_PRIVATE, MIRROR_DESKTOP }
