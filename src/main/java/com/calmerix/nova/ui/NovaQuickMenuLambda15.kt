/*
 * Runs one of two guarded callbacks chosen by classId, and what each untyped slot holds depends on
 * which secondary constructor filled it. Variant 0 may launch a doctor AI explanation, and variant
 * 1 returns a Boolean saying whether a play-setup preflight result still applies. Each branch of
 * invoke casts the slots back in the order its constructor wrote them, so slot positions must stay
 * in step between constructor and invoke.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import com.calmerix.nova.api.DoctorAiRequest
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.manager.PolarisProfileSync
import com.calmerix.nova.manager.StreamSyncManager
import com.calmerix.nova.nvstream.NvConnection
import com.calmerix.nova.shared.polaris.model.PolarisGame
import java.util.UUID
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

/**
 * Variant 0 starts a doctor AI explanation from the doctor details page;
 * variant 1 reports whether a play-setup preflight result still applies.
 */
internal class NovaQuickMenuLambda15(
    private val slot0: Any?,
    private val slot1: Any?,
    private val slot2: Any?,
    private val slot3: Any?,
    private val slot4: Any?,
    private val token: Long,
    private val slot6: Any?,
    private val classId: Int,
) : () -> Any {

    internal constructor(
        menu: NovaQuickMenu,
        observeClient: PolarisApiClient?,
        doctorAi: NovaDoctorAi,
        apiClient: PolarisApiClient,
        connection: NvConnection,
        token: Long,
        session: NovaQuickMenu.MenuSession,
    ) : this(menu, observeClient, doctorAi, apiClient, connection, token, session, 0)

    /**
     * The slots are stored in a different order from the parameters: the fence goes to slot 0, the
     * request client to 1, the activity to 2, the game id to 3, the host id to 4 and the
     * presentation state to slot 6.
     */
    internal constructor(
        requestToken: Long,
        requestPresentationState: MutableState<*>,
        requestClient: PolarisApiClient,
        activity: NovaGameDetailActivity,
        checks: NovaLaunchPreflightRequestFence,
        gameId: String,
        hostComputerId: String,
    ) : this(checks, requestClient, activity, gameId, hostComputerId, requestToken, requestPresentationState, 1)

    override fun invoke(): Any {
        return when (classId) {
            0 -> {
                val menu = slot0 as NovaQuickMenu
                val apiClient = slot3 as PolarisApiClient
                val doctorAi = slot2 as NovaDoctorAi
                val connection = slot4 as NvConnection
                // All three conditions must hold: the bitrate menu is still current for this token
                // and session, the doctor details page is on top of the panel, and no doctor
                // action is pending. Otherwise invoke only returns Unit.
                if (openBitrateMenuCurrent(menu, apiClient, connection, token, slot6 as NovaQuickMenu.MenuSession) &&
                    menu.surfaces.panel.top?.page == CommandCenterPage.DoctorDetails &&
                    !menu.doctorActionPendingRegistry.isPending
                ) {
                    (slot1 as PolarisApiClient?)?.doctorAiReadings?.let { readings ->
                        openObserveDoctorAi(doctorAi, apiClient, connection, menu, readings.current)
                    }
                    // The job is created lazily under the lock and only started once the lock is released.
                    val job = synchronized(doctorAi) {
                        doctorAi.redrawLocked()
                        // Because synchronized is inline, these returns leave invoke itself. When
                        // the feature is disabled or there is no context or scope, no request is
                        // recorded and no job is created.
                        if (!doctorAi.mutable.value.enabled) return Unit
                        val context = doctorAi.context ?: return Unit
                        val scope = context.reading.scope ?: return Unit
                        doctorAi.retireLocked()
                        // The generation is read after retireLocked, so the new run is tagged with
                        // the generation in force once the earlier request has been retired.
                        val generation = doctorAi.generation
                        val request = DoctorAiRequest(UUID.randomUUID().toString(), scope)
                        doctorAi.request = request
                        val startedAt = doctorAi.now.invoke()
                        doctorAi.redrawLocked()
                        val started = doctorAi.coroutineScope.launch(start = CoroutineStart.LAZY) {
                            doctorAi.runExplain(generation, context, request, startedAt)
                        }
                        doctorAi.job = started
                        started
                    }
                    job.start()
                }
                Unit
            }
            else -> {
                val preflightChecks = slot0 as NovaLaunchPreflightRequestFence
                val gameId = slot3 as String
                val activity = slot2 as NovaGameDetailActivity
                val hostComputerId = slot4 as String
                val requestClient = slot1 as PolarisApiClient
                val presentationState = slot6 as MutableState<*>
                // Every check must pass for a true result: the host and client are still current,
                // the fence still owns this token, the presented game matches gameId and the
                // activity is on the play-setup destination.
                if (
                    activity.setUpDetailDetailHostIsCurrent(hostComputerId, requestClient) &&
                    preflightChecks.owns(token) &&
                    (presentationState.value as PolarisGame).id == gameId &&
                    activity.destination == NovaGameDetailDestination.PLAY_SETUP
                ) {
                    val activeSession = activity.activeSession
                    // With no active session, or one owned by this client, the result is whether
                    // the network is unmetered. A session owned elsewhere yields false.
                    if (activeSession == null || activeSession.ownedByClient) {
                        StreamSyncManager.resolvedFieldSources
                        !PolarisProfileSync.isMeteredNetwork(activity)
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
        }
    }
}
