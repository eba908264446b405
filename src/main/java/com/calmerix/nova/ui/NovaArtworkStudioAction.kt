package com.calmerix.nova.ui

import com.calmerix.nova.api.PolarisArtworkChoice
import com.calmerix.nova.api.PolarisArtworkMatchCandidate

/** A step of the artwork studio, applied to its state by [NovaArtworkStudioState.reduce]. */
sealed interface NovaArtworkStudioAction {
    data object SearchLoading : NovaArtworkStudioAction

    data class IdentitySelected(val candidate: PolarisArtworkMatchCandidate) : NovaArtworkStudioAction

    data object IdentityChangeRequested : NovaArtworkStudioAction

    /** Holds only the kind string, with no candidate or generation attached. */
    data class KindSelected(val kind: String) : NovaArtworkStudioAction

    /** Has no choices or message yet, only candidate, kind and generation. */
    data class ChoicesLoading(val candidate: PolarisArtworkMatchCandidate, val kind: String, val generation: Long) : NovaArtworkStudioAction

    /** Shares candidate, kind and generation with ChoicesLoading; the choices list may be empty. */
    data class ChoicesLoaded(
        val candidate: PolarisArtworkMatchCandidate,
        val kind: String,
        val choices: List<PolarisArtworkChoice>,
        val status: String,
        val generation: Long,
    ) : NovaArtworkStudioAction

    /** Pairs the message with the same candidate, kind and generation fields as ChoicesLoading. */
    data class ChoicesFailed(val message: String, val candidate: PolarisArtworkMatchCandidate, val kind: String, val generation: Long) : NovaArtworkStudioAction

    data class ChoiceSelected(val choice: PolarisArtworkChoice) : NovaArtworkStudioAction

    data object EditingCancelled : NovaArtworkStudioAction

    /** Drops the picks and puts the logo back in its first place and size, staying in the studio. */
    data object EditingReset : NovaArtworkStudioAction

    /** A data object is one shared instance, so equality and toString need no fields. */
    data object ClearRequested : NovaArtworkStudioAction

    data object MutationLoading : NovaArtworkStudioAction

    /** Carries only a message; unlike Failed, it has no optional kind. */
    data class ApplyFailed(val message: String) : NovaArtworkStudioAction

    /** Kind defaults to null, so a failure need not name a kind. */
    data class Failed(val message: String, val kind: String? = null) : NovaArtworkStudioAction
}
