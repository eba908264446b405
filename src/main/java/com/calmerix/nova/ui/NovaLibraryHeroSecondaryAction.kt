package com.calmerix.nova.ui

/** The hero card's second action. */
enum class NovaLibraryHeroSecondaryAction { END_SESSION }
