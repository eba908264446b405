package com.calmerix.nova.ui

/** Why the hero card shows what it shows. */
enum class NovaLibraryHeroReason { ACTIVE_SESSION, LAST_PLAYED, FIRST_FILTERED, FIRST_LIBRARY_GAME, EMPTY }
