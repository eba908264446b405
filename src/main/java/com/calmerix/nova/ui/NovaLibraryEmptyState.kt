package com.calmerix.nova.ui

/** Which empty message fits the current tab and search. */
enum class NovaLibraryEmptyState { DEFAULT, RECENT, SOURCE, FILTERED }
