/*
 * Applies one settings edit under stateMutex by one of three paths: a tier intent, a per-setting
 * fine intent, or a direct store write. The tier path saves only if the intent still matches
 * tierRevision and the store owner. It then bumps fineEpoch, which invalidates pending fine edits.
 * The fine path persists through persistStreamEdit unless superseded and records the outcome in
 * tierResult. The finally block clears this revision's bookkeeping and signals completion even on
 * failure or cancellation.
 */
package com.calmerix.nova.preferences

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.withLock

internal suspend fun NovaSettingsViewModel.setValueBody(
    revision: Long,
    completion: CompletableDeferred<Unit>?,
    onCompleted: () -> Unit,
    intent: NovaSettingsViewModel.TierIntent?,
    fineIntent: NovaSettingsViewModel.FineIntent?,
    tierOwner: Any?,
    definition: NovaSettingDefinition,
    value: NovaSettingValue,
) {
    try {
        stateMutex.withLock {
            if (intent != null) {
                loadStoreState()
                // A tier request is applied only if no newer request has advanced tierRevision and
                // the owner is unchanged; otherwise it is dropped.
                if (intent.revision == tierRevision && intent.owner == store.tierOwner()) {
                    val current = mutableTiers.value
                    // CUSTOM needs an existing custom plan; for example, intent.tier CUSTOM with
                    // current.custom null skips the save.
                    if (
                        current != null &&
                        !(intent.tier == NovaTier.CUSTOM && current.custom == null) &&
                        current.plan(intent.tier).available
                    ) {
                        // Any fine edit started under the old epoch now fails its epoch check and
                        // ends as superseded.
                        fineEpoch++
                        fineIntents.clear()
                        failedFineEdits.clear()
                        saveTier(intent)
                    }
                }
            } else if (fineIntent != null) {
                // A newer edit of the same setting supersedes this one.
                val waitingTier =
                    fineIntents.values.any { incoming ->
                        incoming.revision > revision && incoming.definition.key == definition.key
                    }
                if (
                    fineIntent.epoch != fineEpoch ||
                    waitingTier ||
                    tierOwner != store.tierOwner()
                ) {
                    // Only the request matching tierRevision reports, and an earlier recorded
                    // failure outranks SUPERSEDED.
                    if (revision == tierRevision) {
                        tierResult = fineFailureResult() ?: NovaTierSaveResult.SUPERSEDED
                        tierIntent = null
                    }
                } else {
                    loadStoreState()
                    // Pending state is emitted before the save so observers see it in progress.
                    tierPending = true
                    emit()
                    val saveResult =
                        try {
                            persistStreamEdit(definition, value, tierOwner)
                        } catch (cancellation: CancellationException) {
                            throw cancellation
                        } catch (failure: Exception) {
                            NovaTierSaveResult.FAILED
                        }
                    // The supersession checks are repeated after the save, and only a
                    // still-current edit records its outcome.
                    if (
                        fineIntent.epoch == fineEpoch &&
                        tierOwner == store.tierOwner() &&
                        fineIntents.values.none { incoming ->
                            incoming.revision > revision && incoming.definition.key == definition.key
                        }
                    ) {
                        // Only failure outcomes are kept, keyed by setting, so fineFailureResult
                        // can report them later.
                        if (saveResult in setOf(NovaTierSaveResult.FAILED, NovaTierSaveResult.PROFILE_FAILED)) {
                            failedFineEdits[definition.key] =
                                NovaSettingsViewModel.FailedFineEdit(fineIntent, saveResult)
                        }
                        tierResult = fineFailureResult() ?: saveResult
                    } else if (revision == tierRevision) {
                        tierResult = fineFailureResult() ?: NovaTierSaveResult.SUPERSEDED
                    }
                }
            } else {
                store.set(definition, value)
                values = values + (definition.key to value)
                applyPresetIfNeeded(definition, value)
            }
            fineIntents.remove(revision)
            loadStoreState()
            emit()
        }
    } finally {
        // This repeats the in-lock removal for the case where the body threw.
        fineIntents.remove(revision)
        streamCompletions.remove(revision)
        // tierPending stays true while other revisions still have outstanding completions.
        tierPending = streamCompletions.isNotEmpty()
        emit()
        completion?.complete(Unit)
        onCompleted()
    }
}
