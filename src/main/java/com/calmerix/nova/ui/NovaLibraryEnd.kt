package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** The end-of-session status shown on the hero card, kept as Compose state. */
class NovaLibraryEnd(variant: Int) {
    // Variant 1 starts from a Boolean flag; any other variant starts empty.
    @Suppress("UNCHECKED_CAST")
    var status: NovaLibraryEndStatus? by (
        when (variant) {
            1 -> mutableStateOf<Any?>(false)
            else -> mutableStateOf<Any?>(null)
        }
        ) as MutableState<NovaLibraryEndStatus?>
}
