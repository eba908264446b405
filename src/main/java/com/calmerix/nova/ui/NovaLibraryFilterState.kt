package com.calmerix.nova.ui

/** The chosen filter tab and its source, category or genre. */
data class NovaLibraryFilterState(
    val primary: NovaLibraryPrimaryFilter = NovaLibraryPrimaryFilter.ALL,
    val source: String = "",
    val category: String = "",
    val genre: String = "",
)
