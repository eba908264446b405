/*
 * Holds suspend bodies that run a background check and then act only while the caller's state
 * still matches. The Game launch gate prepares a fresh tier snapshot, compares it with the one
 * read earlier, and either refuses the launch with a toast or calls the continuation. The PC list
 * update check records its time on success and prompts unless the release was skipped. Session
 * status collection refreshes the quick menu for as long as the flow emits.
 */
package com.calmerix.nova

import android.content.Intent
import android.content.SharedPreferences
import android.widget.Toast

import androidx.core.content.edit

import kotlin.coroutines.cancellation.CancellationException

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.preferences.NovaTierRuntime
import com.calmerix.nova.preferences.NovaUpdateCheckResult
import com.calmerix.nova.preferences.NovaUpdateChecker
import com.calmerix.nova.ui.NovaCommandCenterHostStatus
import com.calmerix.nova.ui.NovaQuickMenu

/** Launch gate coroutine body for Game.onCreate. */
internal suspend fun Game.runLaunchGate(
        gateGeneration: Long,
        gateIntent: Intent,
        tierSnapshotAtRead: NovaTierRuntime.Snapshot,
        continueLaunch: () -> Unit
) {
    // The snapshot is prepared in the coroutine before any main-thread work starts.
    val tierSnapshot = NovaTierRuntime.prepareInternal(applicationContext, true, null)
    runOnMainIfRuntimeActive {
        // The same staleness test as the deferred refusal callback: a newer generation or a new
        // intent stops the gate silently.
        if (launchPolicyGateGeneration.get() != gateGeneration || intent != gateIntent) {
            return@runOnMainIfRuntimeActive
        }

        launchPolicyGatePending.set(false)
        // The refusal decision weighs the fresh snapshot against the one captured when the gate
        // was read.
        val refuseLaunch = shouldRefuseDeterministicLaunch(tierSnapshot, tierSnapshotAtRead)
        if (refuseLaunch) {
            LimeLog.severe(
                    "Nova: Refusing launch because " +
                            "of ${tierSnapshot.authorityFailureReason()}",
            )
            Toast.makeText(
                    this,
                    getString(deterministicAuthorityFailureMessage(tierSnapshot)),
                    Toast.LENGTH_LONG,
            )
                    .show()
            finish()
            return@runOnMainIfRuntimeActive
        }

        // Reached only when the gate is current and the launch is not refused.
        continueLaunch()
    }
}

/** Automatic update check for the PC list; remembers when it last succeeded. */
internal suspend fun PcView.runAutomaticUpdateCheck(
        preferences: SharedPreferences,
        gateGeneration: Long
) {
    // runCatching also catches CancellationException, which is why the failure branch rethrows it.
    runCatching { NovaUpdateChecker.checkLatest() }
            .onSuccess { result ->
                preferences.edit {
                    // The gateGeneration value is written under the last-check key only after a
                    // successful check.
                    putLong("nova_update_last_auto_check_ms", gateGeneration)
                }
                if (result is NovaUpdateCheckResult.UpdateAvailable) {
                    val skippedTag =
                            preferences.getString("nova_update_skipped_release_tag", null)
                    // A skipped tag of "v1.2" still prompts for release "v1.3"; only an exact
                    // match suppresses the prompt.
                    if (skippedTag == null || skippedTag != result.release.tagName) {
                        runtimeTasks.runOnMainIfActive { promptForNewVersion(result.release) }
                    }
                }
            }
            .onFailure {
                if (it is CancellationException) throw it
                LimeLog.warning("Nova dashboard: automatic update check failed: ${it.message}")
            }
}

/** Refreshes the open quick menu's host status whenever the session status changes. */
internal suspend fun collectSessionStatus(
        client: PolarisApiClient,
        menu: NovaQuickMenu,
        session: NovaQuickMenu.MenuSession,
        gateGeneration: Long,
        status: NovaCommandCenterHostStatus
) {
    // Suspends for as long as the flow emits, and each update refreshes the menu with the status
    // passed in.
    client.sessionStatusUpdates.collect {
        if (menu.doctorMenuRefreshRegistry.isCurrent(gateGeneration) && menu.showingNow(session)) {
            NovaQuickMenu.refreshState(status)
        }
    }
}
