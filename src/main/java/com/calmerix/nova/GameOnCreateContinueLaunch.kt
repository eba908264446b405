/*
 * Runs one of several deferred callbacks, chosen by an integer kind, each bound to a generation
 * number that is checked against the owner's current generation before it acts. The launch-refusal
 * kind clears the pending launch gate, logs and shows a refusal message, and finishes the Game
 * activity. The moment, recap and baseline kinds deliver a saved file, a storage failure or an
 * outcome only to a reporter or flow whose generation still matches. The Doctor AI kind returns
 * the result of NovaDoctorAi.current, and any other kind refreshes the quick menu while its
 * session is still shown.
 */
package com.calmerix.nova

import android.content.Intent
import android.widget.Toast


import com.calmerix.nova.api.DoctorAiRequest
import com.calmerix.nova.diagnostics.NovaMomentReporter
import com.calmerix.nova.diagnostics.NovaStreamRecapReporter
import com.calmerix.nova.diagnostics.NovaWorkingBaselineFlow
import com.calmerix.nova.manager.LaunchRefusalReason
import com.calmerix.nova.manager.WorkerLaunchContract
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.DoctorAiContext
import com.calmerix.nova.ui.NovaCommandCenterHostStatus
import com.calmerix.nova.ui.NovaDoctorAi
import com.calmerix.nova.ui.NovaQuickMenu

import java.io.File

/** Deferred callbacks tied to a generation counter; [kind] picks the one that runs. */
class GameOnCreateContinueLaunch(
    private val gateGeneration: Long,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int,
) : () -> Any? {
    /**
     * Takes the bound object before the generation and forwards both to the primary constructor in
     * its order.
     */
    constructor(first: Any?, gateGeneration: Long, second: Any?, third: Any?, kind: Int) :
        this(gateGeneration, first, second, third, kind)

    /**
     * Kind 4 returns whatever NovaDoctorAi.current returns; every other kind returns Unit.
     */
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val boundGame = first as Game
                val boundIntent = second as Intent
                val decision = third as Game.LaunchOptimizationDecision
                // A newer gate generation or a replaced activity intent makes this callback stale,
                // so it returns before touching the activity.
                if (boundGame.launchPolicyGateGeneration.get() != gateGeneration || boundGame.getIntent() != boundIntent) {
                    return Unit
                }
                // Clears the pending flag before refusing, so the gate is no longer marked as
                // waiting.
                boundGame.launchPolicyGatePending.set(false)
                // A blank policy message counts as absent, so the log and toast fall back to the
                // refusal reason.
                val failureMessage = decision.policyMessage.takeIf { it.isNotBlank() }
                val policyReason = decision.policyReason
                // With the message "bad fps" the log reads "...rejected the requested profile: bad
                // fps"; with no message and a null reason it names unproven deterministic launch
                // authority.
                val logReason = failureMessage?.let {
                    "Nova: Refusing launch because Polaris rejected the requested profile: $it"
                } ?: "Nova: Refusing launch because of ${policyReason?.name ?: "unproven deterministic launch authority"}"
                LimeLog.severe(logReason)
                // BACKEND_NOT_SETTLED and BACKEND_CHANGED share the retry text. A null reason, a host
                // too old or refusing and an unproven profile get the same text as POLARIS_REQUEST_REJECTED.
                val message = failureMessage ?: boundGame.getString(
                    when (policyReason) {
                        LaunchRefusalReason.POLARIS_REQUEST_REJECTED, LaunchRefusalReason.HOST_TOO_OLD,
                        LaunchRefusalReason.HOST_REFUSED, LaunchRefusalReason.PROFILE_NOT_DETERMINISTIC -> R.string.nova_launch_deterministic_host_required
                        LaunchRefusalReason.PROFILE_NOT_SETTLED -> R.string.nova_launch_profile_not_settled
                        LaunchRefusalReason.HOST_UNREACHABLE, LaunchRefusalReason.BACKEND_UNREACHABLE -> R.string.nova_launch_host_unreachable
                        LaunchRefusalReason.BACKEND_NOT_SETTLED,
                        LaunchRefusalReason.BACKEND_CHANGED -> R.string.nova_launch_retry
                        LaunchRefusalReason.DISPLAY_ENVELOPE -> R.string.nova_launch_envelope_display
                        LaunchRefusalReason.TOPOLOGY_ENVELOPE -> R.string.nova_launch_envelope_topology
                        LaunchRefusalReason.HDR_ENVELOPE -> R.string.nova_launch_envelope_hdr
                        LaunchRefusalReason.BITRATE_ENVELOPE -> R.string.nova_launch_envelope_bitrate
                        LaunchRefusalReason.ENCODER_ENVELOPE -> R.string.nova_launch_envelope_encoder
                        null -> R.string.nova_launch_deterministic_host_required
                    },
                )
                // The app UUID is used when it is non-blank; otherwise appId is used, so a blank
                // UUID with appId 7 gives "7".
                val requestedAppId = boundGame.appUUID?.takeIf(String::isNotBlank)
                    ?: boundGame.appId.toString()
                boundGame.spaceSession = WorkerLaunchContract.isProfileApp(requestedAppId)
                // The toast and finish are posted together, so the refusal text is shown as the
                // activity closes.
                boundGame.runOnUiThread { Toast.makeText(boundGame, message, Toast.LENGTH_LONG).show(); boundGame.finish() }
            }
            1 -> {
                val activeReporter = first as NovaMomentReporter
                val capturedFile = second as File?
                val snapshot = third as NovaMomentReporter.Frozen
                // A reporter whose generation moved on or that is no longer active gets nothing
                // from this capture.
                if (gateGeneration == activeReporter.generation && activeReporter.isActive()) {
                    // A null file stands for a capture that could not be written.
                    if (capturedFile == null) {
                        activeReporter.feedback(NovaMomentReporter.Outcome.STORAGE_FAILED)
                    } else {
                        // The saved record keeps the mark time frozen in the snapshot, not the
                        // time of saving.
                        activeReporter.saved(NovaMomentReporter.Saved(capturedFile, snapshot.snapshot.markedAtUtc))
                    }
                }
            }
            2 -> {
                val activeRecap = first as NovaStreamRecapReporter
                val captured = second as File?
                val requestedAt = third as String
                // Only the generation is compared here; the recap reporter's active state is not
                // checked.
                if (gateGeneration == activeRecap.generation) {
                    if (captured == null) {
                        activeRecap.feedback(NovaStreamRecapReporter.Outcome.STORAGE_FAILED)
                    } else {
                        // The requested time passed in when the callback was built is stored with
                        // the file.
                        activeRecap.saved(NovaStreamRecapReporter.Saved(captured, requestedAt))
                    }
                }
            }
            3 -> {
                val activeFlow = first as NovaWorkingBaselineFlow
                val finished = second as (NovaWorkingBaselineFlow.Outcome) -> Unit
                val savedOutcome = third as NovaWorkingBaselineFlow.Outcome
                // For the current generation the caller's completion handler receives the outcome;
                // for a stale one only onWriteFinished runs, and only if it is set.
                if (gateGeneration == activeFlow.generation) {
                    finished(savedOutcome)
                } else {
                    activeFlow.onWriteFinished?.invoke()
                }
            }
            4 -> return (first as NovaDoctorAi)
                .current(gateGeneration, second as DoctorAiContext, third as DoctorAiRequest)
            else -> {
                // Any kind other than 0 to 4 lands here, including negative values.
                val activeMenu = first as NovaQuickMenu
                val activeSession = second as NovaQuickMenu.MenuSession
                val status = third as NovaCommandCenterHostStatus
                // The refresh happens only while the registry still treats this generation as
                // current and the same menu session is on screen.
                if (activeMenu.doctorMenuRefreshRegistry.isCurrent(gateGeneration) && activeMenu.showingNow(activeSession)) {
                    NovaQuickMenu.refreshState(status)
                }
            }
        }
        return Unit
    }
}
