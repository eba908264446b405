package com.calmerix.nova.ui

/** An entry of the MORE filter tab: clear, or narrow by category id or genre name. */
sealed interface NovaLibraryMoreFilter {
    data object Clear : NovaLibraryMoreFilter
    data class Category(val id: String) : NovaLibraryMoreFilter
    data class Genre(val name: String) : NovaLibraryMoreFilter
}
