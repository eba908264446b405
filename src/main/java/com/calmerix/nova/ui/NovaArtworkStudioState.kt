package com.calmerix.nova.ui

import com.calmerix.nova.api.PolarisArtworkChoice
import com.calmerix.nova.api.PolarisArtworkMatchCandidate

/**
 * The artwork studio: the searched identity, the kind shown, the choices loaded per kind and the
 * choice picked per kind. Choices of an older generation than the latest request are dropped.
 */
data class NovaArtworkStudioState(
    val kind: String = "poster",
    val searching: Boolean = false,
    val selectedCandidate: PolarisArtworkMatchCandidate? = null,
    val choicesByKind: Map<String, List<PolarisArtworkChoice>> = emptyMap(),
    val selections: Map<String, PolarisArtworkChoice> = emptyMap(),
    val loadingKinds: Set<String> = emptySet(),
    val generation: Long = 0L,
    val clearingMatch: Boolean = false,
    val working: Boolean = false,
    val status: String = "",
    val message: String? = null,
    /** The logo's draft scale (0.25 to 4) and place (0 to 1 each way, 0.5 centred), kept per game. */
    val logoScale: Float = 1f,
    val logoX: Float = 0.5f,
    val logoY: Float = 0.5f,
    /** The matches the last search found, and whether the game's artwork is a chosen match's (both as the studio is shown). */
    val candidates: List<PolarisArtworkMatchCandidate> = emptyList(),
    val overrideActive: Boolean = false,
) {
    /** The kind whose choices are shown, and the studio's error line; the first commit's names for [kind] and [message]. */
    val activeKind: String get() = kind
    val error: String? get() = message

    /** The kinds the draft composition carries (the picks); the logo controls show once a logo is among them. */
    val currentKinds: Set<String> get() = selections.keys

    fun reduce(action: NovaArtworkStudioAction): NovaArtworkStudioState = when (action) {
        NovaArtworkStudioAction.SearchLoading -> copy(searching = true, message = null)
        is NovaArtworkStudioAction.IdentitySelected -> copy(searching = false, selectedCandidate = action.candidate,
            choicesByKind = emptyMap(), selections = emptyMap(), clearingMatch = false, message = null)
        NovaArtworkStudioAction.IdentityChangeRequested -> copy(selectedCandidate = null, choicesByKind = emptyMap(), selections = emptyMap())
        is NovaArtworkStudioAction.KindSelected -> copy(kind = action.kind)
        is NovaArtworkStudioAction.ChoicesLoading -> copy(kind = action.kind, loadingKinds = loadingKinds + action.kind, generation = action.generation)
        is NovaArtworkStudioAction.ChoicesLoaded -> if (action.generation != generation || action.candidate != selectedCandidate) this
            else copy(choicesByKind = choicesByKind + (action.kind to action.choices), loadingKinds = loadingKinds - action.kind, status = action.status)
        is NovaArtworkStudioAction.ChoicesFailed -> if (action.generation != generation || action.candidate != selectedCandidate) this
            else copy(loadingKinds = loadingKinds - action.kind, message = action.message)
        is NovaArtworkStudioAction.ChoiceSelected -> copy(selections = selections + (action.choice.kind to action.choice))
        NovaArtworkStudioAction.EditingCancelled -> NovaArtworkStudioState(logoScale = logoScale, logoX = logoX, logoY = logoY)
        NovaArtworkStudioAction.EditingReset -> copy(selections = emptyMap(), clearingMatch = false, logoScale = 1f, logoX = 0.5f, logoY = 0.5f)
        // The first press asks for confirmation; the second runs the clear.
        NovaArtworkStudioAction.ClearRequested -> copy(clearingMatch = true)
        NovaArtworkStudioAction.MutationLoading -> copy(working = true, message = null)
        is NovaArtworkStudioAction.ApplyFailed -> copy(working = false, message = action.message)
        is NovaArtworkStudioAction.Failed -> copy(working = false, searching = false, clearingMatch = false, message = action.message,
            loadingKinds = action.kind?.let { loadingKinds - it } ?: loadingKinds)
    }
}
