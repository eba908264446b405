package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.delay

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

    /**
     * A failure the host gave while it was still closing the session ([NovaLibraryActivityExternalSyntheticLambda57]
     * case 0): once the host has had time to close it, [failed] is cleared unless another status replaced it.
     */
    suspend fun clearFailedWhenClosed(failed: NovaLibraryEndStatus.Failed) {
        delay(STILL_CLOSING_CLEAR_MS)
        if (status === failed) status = null
    }

    private companion object {
        const val STILL_CLOSING_CLEAR_MS = 5_000L
    }
}
