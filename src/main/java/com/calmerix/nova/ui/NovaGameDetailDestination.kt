package com.calmerix.nova.ui

/** The page the detail screen shows over its overview: Play Setup or the artwork studio. */
enum class NovaGameDetailDestination { PLAY_SETUP, ARTWORK }
