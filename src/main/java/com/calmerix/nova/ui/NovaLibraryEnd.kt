package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf

/**
 * status has no setter and the state object is not kept, so it keeps its initial value.
 */
class NovaLibraryEnd(variant: Int) {
    // Variant 1 starts from a Boolean flag; any other variant starts empty.
    @Suppress("UNCHECKED_CAST")
    val status: NovaLibraryEndStatus? by (
        when (variant) {
            1 -> mutableStateOf<Any?>(false)
            else -> mutableStateOf<Any?>(null)
        }
        ) as MutableState<NovaLibraryEndStatus?>
}
