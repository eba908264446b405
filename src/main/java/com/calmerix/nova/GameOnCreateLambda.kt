/*
 * A single callable with two behaviours, chosen by the constructor that built it. Its arguments
 * are stored in untyped slots and cast back in invoke. Kind 0 finishes a launch after a tier
 * check: it drops out if a newer generation or intent took over, ends on a failed tier snapshot,
 * recreates the activity when tiers are unsettled or changed, and otherwise runs the launch
 * continuation. Kind 1 completes a quick-menu doctor action, reporting the outcome only while the
 * refresh and the menu session are still current. Both kinds return Unit.
 */
package com.calmerix.nova

import android.content.Intent
import com.calmerix.nova.api.PolarisDoctorActionResult
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.NovaTierRuntime
import com.calmerix.nova.ui.DoctorActionReceipt
import com.calmerix.nova.ui.DoctorActionRequestIdentity
import com.calmerix.nova.ui.NovaQuickMenu
import com.calmerix.nova.ui.NovaSkyQuiet

class GameOnCreateLambda : () -> Any? {
    /**
     * 0 selects the launch path and 1 the doctor-action path. invoke treats any value other than 0
     * as the doctor path.
     */
    private val kind: Int
    private var first: Any? = null
    private var second: Any? = null
    private var third: Any? = null
    private var fourth: Any? = null
    private var fifth: Any? = null
    /**
     * Holds the launch generation for kind 0 and the refresh generation for kind 1.
     */
    private var time: Long = 0

    constructor(game: Game, generation: Long, intent: Intent, snapshot: NovaTierRuntime.Snapshot, runtimeSnapshot: NovaTierRuntime.Snapshot?, launch: LaunchContinuation) {
        kind = 0
        first = game
        time = generation
        second = intent
        third = snapshot
        fourth = runtimeSnapshot
        fifth = launch
    }

    constructor(menu: NovaQuickMenu, identity: DoctorActionRequestIdentity, failed: PolarisDoctorActionResult?, failedReceipt: DoctorActionReceipt?, capturedSession: NovaQuickMenu.MenuSession, refreshGeneration: Long) {
        kind = 1
        first = menu
        second = identity
        third = failed
        fourth = failedReceipt
        fifth = capturedSession
        time = refreshGeneration
    }

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val game = first as Game
                val generation = time
                val launchIntent = second as Intent
                val snapshot = third as NovaTierRuntime.Snapshot
                val runtimeTiers = (fourth as NovaTierRuntime.Snapshot?)?.tiers
                val launch = fifth as LaunchContinuation
                // A newer launch generation or intent supersedes this refresh.
                if (game.launchPolicyGateGeneration.get() != generation || game.intent !== launchIntent) {
                    return Unit
                }
                // The pending flag is cleared only after the staleness check, so a superseded
                // refresh leaves it for the newer one.
                game.launchPolicyGatePending.set(false)
                val status = snapshot.tiers
                // An inputsHash of "failed" marks a snapshot without usable tiers. The first limit
                // message becomes the reason, with a no-decoder string as the fallback.
                if (status.inputsHash == "failed") {
                    val reason = status.recommended.limits.firstOrNull()?.message
                        ?: game.getString(R.string.nova_tier_no_decoder)
                    android.widget.Toast.makeText(
                        game,
                        game.getString(R.string.nova_tier_unavailable, reason),
                        android.widget.Toast.LENGTH_LONG,
                    ).show()
                    game.finish()
                    return Unit
                }
                val current = NovaTierRuntime.snapshot()
                // Example: a null runtimeSnapshot makes runtimeTiers null, so status !=
                // runtimeTiers is true and the activity restarts even when the runtime is settled.
                if (NovaTierRuntime.snapshot() == null || NovaTierRuntime.dirty || NovaTierRuntime.preparing || current?.tiers != status || status != runtimeTiers) {
                    // Tiers are not settled or differ from the launch snapshot, so restart the activity.
                    game.launchPolicyHandoffRecreation = true
                    game.recreate()
                } else {
                    try {
                        // Any exception from the continuation ends the activity with a retry toast
                        // instead of propagating.
                        launch()
                    } catch (throwable: Exception) {
                        LimeLog.logger.severe("Nova: Continued launch initialization failed: ${throwable.message}")
                        android.widget.Toast.makeText(
                            game,
                            R.string.nova_launch_retry,
                            android.widget.Toast.LENGTH_LONG,
                        ).show()
                        game.finish()
                    }
                }
                return Unit
            }
            else -> {
                val menu = first as NovaQuickMenu
                val identity = second as DoctorActionRequestIdentity
                val failed = third as PolarisDoctorActionResult?
                val failedReceipt = fourth as DoctorActionReceipt?
                val capturedSession = fifth as NovaQuickMenu.MenuSession
                val refreshGeneration = time
                // Pending ownership is released before any staleness check, so the action slot is
                // freed even when the refresh is dropped.
                menu.doctorActionPendingRegistry.clearIfOwned(identity.generation)
                val game = menu.game
                // Skip stale refreshes and menus that are no longer showing; the registry is dispatched on every path.
                if (!menu.doctorMenuRefreshRegistry.isCurrent(refreshGeneration) || !menu.showingNow(capturedSession)) {
                    menu.doctorMenuRefreshRegistry.dispatch()
                    return Unit
                }
                // Success needs both a true status and a receipt. The pending verification
                // callback is removed so it cannot run after the success message.
                if (failed != null && failed.status && failedReceipt != null) {
                    menu.doctorVerificationRunnable?.let { game.window.decorView.removeCallbacks(it) }
                    menu.doctorVerificationRunnable = null
                    NovaSkyQuiet.showSuccess(
                        game,
                        NovaQuickMenu.openDoctorResultMessage(menu, failed),
                        capturedSession.anchor,
                    )
                } else if (NovaQuickMenu.openRequestIsCurrent(menu, identity)) {
                    // Blank or missing error text falls back to the generic failure string.
                    val message = failed?.error?.takeIf { it.isNotBlank() }
                        ?: game.getString(R.string.nova_quick_menu_doctor_failed)
                    NovaSkyQuiet.showError(
                        game,
                        message,
                        capturedSession.anchor,
                    )
                }
                menu.doctorMenuRefreshRegistry.dispatch()
                return Unit
            }
        }
    }
}
