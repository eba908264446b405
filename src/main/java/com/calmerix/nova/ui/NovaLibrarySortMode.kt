package com.calmerix.nova.ui

/** The library's five sort orders; NovaSkyQuiet.build sorts by ordinal. */
enum class NovaLibrarySortMode { LIBRARY_ORDER, RECENTLY_PLAYED, NAME_ASC, NAME_DESC, SOURCE }
