package com.calmerix.nova.ui

/** The library window's width class; the grid's base column count follows its ordinal. */
enum class NovaLibraryWindowClass { COMPACT, MEDIUM, EXPANDED }
