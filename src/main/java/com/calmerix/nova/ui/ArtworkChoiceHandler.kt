/*
 * Serves as a one-argument callback chosen by classId: branches 0 and 1 reduce the artwork studio
 * state held in state and return Unit. Any other classId reads state as a game and returns the
 * presentation key computed for it.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.shared.polaris.model.PolarisGame

/**
 * Choice selection (0) and studio actions (1) on the studio state;
 * otherwise returns the artwork presentation key for the game held in [state].
 */
class ArtworkChoiceHandler(
    private val state: MutableState<Any?>,
    private val classId: Int,
) : Function1<Any?, Any?> {
    override fun invoke(obj: Any?): Any? {
        when (classId) {
            0 -> {
                state.value = (state.value as NovaArtworkStudioState).reduce(
                    NovaArtworkStudioAction.ChoiceSelected(obj as com.calmerix.nova.api.PolarisArtworkChoice)
                )
            }
            1 -> {
                state.value = (state.value as NovaArtworkStudioState).reduce(obj as NovaArtworkStudioAction)
            }
            else -> {
                val kind = obj as String
                // The kind must be a non-null String or the cast throws; the game passed on may be
                // null.
                return PolarisApiClient.artworkPresentationKey(
                    state.value as PolarisGame?,
                    kind,
                )
            }
        }
        return Unit
    }
}
