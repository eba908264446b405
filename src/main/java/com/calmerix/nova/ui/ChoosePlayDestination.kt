/*
 * Switches the game detail screen to a chosen play destination on the host. The public extension
 * applyPlayDestination casts its loosely typed holders and forwards everything to
 * choosePlayDestination. That function runs the host lookup on the IO dispatcher and checks that
 * the host now reports the requested destination. It then either restarts the detail activity in
 * play setup, or records an error and reloads the destination list. The changing flag is cleared
 * in every outcome, including cancellation.
 */
package com.calmerix.nova.ui

import android.content.Intent

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisApiRejectedException
import com.calmerix.nova.api.PolarisGameJson
import com.calmerix.nova.pre.R
import com.calmerix.nova.shared.polaris.model.PolarisGame

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import kotlin.jvm.internal.Ref

/** [NovaGameDetailChoosePlayDestination]'s switch: its states in the order it holds them. */
@Suppress("UNCHECKED_CAST")
internal suspend fun NovaGameDetailActivity.applyPlayDestination(
    destination: NovaPlayDestination, game: PolarisGame, client: PolarisApiClient, spaces: com.calmerix.nova.api.PolarisSpaces,
    errorState: MutableState<String?>, jobRef: Ref.ObjectRef<Any?>, gameState: MutableState<PolarisGame>, failedRef: Ref.BooleanRef,
    spacesState: MutableState<com.calmerix.nova.api.PolarisSpaces?>, destinationsState: MutableState<Any?>, changingState: MutableState<Boolean>,
) = choosePlayDestination(destination, this, game, client, spaces, errorState, jobRef as Ref.ObjectRef<kotlinx.coroutines.Job?>, gameState,
    failedRef, spacesState, destinationsState as MutableState<List<NovaPlayDestination>?>, changingState)

/**
 * Applies the chosen play destination on the host. When the activity is
 * resumed, the detail screen is restarted in play setup for the same game;
 * on failure the error is shown and the destinations are loaded again.
 */
private suspend fun choosePlayDestination(
    destination: NovaPlayDestination,
    activity: NovaGameDetailActivity,
    title: com.calmerix.nova.shared.polaris.model.PolarisGame,
    apiClient: PolarisApiClient,
    snapshot: com.calmerix.nova.api.PolarisSpaces,
    environmentErrorState: MutableState<String?>,
    destinationsJob: Ref.ObjectRef<kotlinx.coroutines.Job?>,
    currentGameState: MutableState<PolarisGame>,
    destinationsFailed: Ref.BooleanRef,
    environmentSnapshotState: MutableState<com.calmerix.nova.api.PolarisSpaces?>,
    playDestinationsState: MutableState<List<NovaPlayDestination>?>,
    environmentChangingState: MutableState<Boolean>,
) {
    try {
        // The host lookup runs on Dispatchers.IO; its result comes back to the caller's context
        // before any state or activity is touched.
        val updated = withContext(Dispatchers.IO) {
            novaHostConsoleLookup(apiClient, destination, snapshot)
        }
        // The host reports a different selection than the one requested.
        if (updated.selectedId != destination.id) {
            // Thrown on purpose so a mismatch takes the same error path below as a failed request
            // and shows the generic change-failed message.
            throw IllegalStateException("Environment choice changed")
        }
        // Only a resumed activity restarts itself; otherwise the function falls through, leaves
        // the screen as it is and just clears the changing flag.
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            // The copied intent keeps the current extras, adds the encoded game and the play-setup
            // flag, and forwards any result to the original caller.
            activity.startActivity(
                Intent(activity.intent)
                    .putExtra("nova.detail.game", PolarisGameJson.encode(title))
                    .putExtra("nova.detail.playSetup", true)
                    .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                    .apply {
                        // These two extras are dropped so the restarted screen does not receive
                        // them from the current intent.
                        removeExtra("nova.detail.openSpace")
                        removeExtra("nova.detail.spaceSettings")
                    },
            )
            // Finishing right after the start replaces this screen with the new one, and the
            // return still runs the finally block.
            activity.finish()
            return
        }
    } catch (cause: CancellationException) {
        // Cancellation is rethrown untouched; coroutine cancellation uses this exception type, so
        // without this the catch below would show an error for a cancelled job.
        throw cause
    } catch (cause: Exception) {
        // A non-blank rejection message from the API is shown as it is; any other failure, or a
        // blank message, shows the localized change-failed text.
        environmentErrorState.value =
            (cause as? PolarisApiRejectedException)
                ?.rejection
                ?.error
                ?.ifBlank { null }
                ?: activity.getString(R.string.nova_space_change_failed)
        // Reloads the destination list through the shared job and failure holders after the
        // failure.
        NovaGameDetailActivity.`setUpDetail$loadPlayDestinations`(
            activity,
            destinationsJob,
            currentGameState,
            destinationsFailed,
            apiClient,
            environmentSnapshotState,
            playDestinationsState,
            environmentErrorState,
        )
    } finally {
        environmentChangingState.value = false
    }
}
