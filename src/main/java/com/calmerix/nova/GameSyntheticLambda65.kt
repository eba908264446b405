/*
 * Reports a failed stream launch on the Game screen, or shows a plain toast. When kind is 0 and
 * the activity is still alive, it plays the refused haptic, dismisses the progress overlay and
 * shows a launch-issue problem page on the Game's surfaces. Space sessions get a page whose body
 * comes from the host's last refusal, and the raw message becomes the detail. Other sessions show
 * the message as the body, with either an SDR relaunch or a retry as the main action. Any other
 * kind shows the message as a long toast.
 */
package com.calmerix.nova

import android.widget.Toast
import com.calmerix.nova.nvstream.HostRefusal
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.NovaHapticCue
import com.calmerix.nova.ui.NovaHaptics
import com.calmerix.nova.ui.NovaSpaceUiState
import com.calmerix.nova.ui.SessionProgressOverlay
import com.calmerix.nova.ui.panel.NovaAction
import com.calmerix.nova.ui.panel.NovaProblemBack
import com.calmerix.nova.ui.panel.NovaStatePage
import com.calmerix.nova.ui.panel.NovaSurfaces
import com.calmerix.nova.ui.panel.of

class GameSyntheticLambda65(val game: Game, val message: String, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // No page is built once the activity is finishing or destroyed, because it could
                // not be shown there.
                if (game.isFinishing || game.isDestroyed) {
                    return
                }
                // The extra defaults to false, so the cue plays unless the intent explicitly marks
                // this launch as a reconnect.
                if (!game.intent.getBooleanExtra("ReconnectRequested", false)) {
                    NovaHaptics.play(game, game.window.decorView, NovaHapticCue.REFUSED)
                }
                val novaProgressOverlay: SessionProgressOverlay? = game.novaProgressOverlay
                novaProgressOverlay?.dismiss()
                val companion: NovaSurfaces = of(game)
                // Offer an SDR relaunch when the host could not capture PyroWave HDR
                val offerSdrFallback = !game.spaceSession &&
                    game.conn?.attemptedFreshPyroWaveHdr == true &&
                    game.conn?.lastHostRefusal?.code == "pyrowave_hdr_capture_unavailable"
                val spaceSession = game.spaceSession
                // Refusal details are read only for space sessions; in other sessions this is null
                // and the page uses the message instead.
                val lastHostRefusal: HostRefusal? = if (spaceSession) game.conn?.lastHostRefusal else null
                val sdrAction = if (offerSdrFallback) GameSyntheticLambda48(game, 12) else null
                // The retry action code depends on the session: 13 for a space session, otherwise
                // 14 when an output refusal was recorded, else 15.
                val retryAction = if (game.spaceSession) {
                    GameSyntheticLambda48(game, 13)
                } else if (game.conn?.lastOutputRefusal != null) {
                    GameSyntheticLambda48(game, 14)
                } else {
                    GameSyntheticLambda48(game, 15)
                }
                val leaveAction = GameSyntheticLambda48(game, 16)
                val closeSurface = GameSyntheticLambda80(companion, 0)
                val problem: NovaStatePage.Problem
                if (spaceSession) {
                    // The same back action is both the Close handler and the only entry in the
                    // page's action list.
                    val backAction: NovaAction = NovaSpaceUiState.novaLaunchIssuePageLeaving(game, closeSurface, R.string.nova_space_launch_issue_back, leaveAction)
                    val title = game.getString(R.string.nova_space_launch_issue_title)
                    val refusalMessage = lastHostRefusal?.message
                    val hint = lastHostRefusal?.action ?: game.getString(R.string.nova_space_launch_issue_default)
                    // A null refusal message is dropped, so the body is the hint alone; a message
                    // "M" with no refusal action gives "M", a blank line, then the default
                    // launch-issue string.
                    val body = arrayOf(refusalMessage, hint).filterNotNull().joinToString("\n\n")
                    val relaunchAction: NovaAction = NovaSpaceUiState.novaLaunchIssuePageLeaving(game, closeSurface, R.string.nova_space_launch_issue_retry, retryAction)
                    problem = NovaStatePage.Problem(
                        "nova-launch-issue", title, body, relaunchAction,
                        NovaProblemBack.Close(backAction), listOf(backAction),
                        detail = message
                    )
                } else {
                    val dismissAction: NovaAction = NovaSpaceUiState.novaLaunchIssuePageLeaving(game, closeSurface, R.string.nova_launch_issue_dismiss, leaveAction)
                    val title = game.getString(R.string.nova_launch_issue_title)
                    // SDR relaunch takes the primary slot only when offerSdrFallback holds;
                    // otherwise the primary action is the stream retry.
                    val primaryAction: NovaAction = if (sdrAction != null) {
                        NovaSpaceUiState.novaLaunchIssuePageLeaving(game, closeSurface, R.string.nova_pyrowave_use_sdr_launch, sdrAction)
                    } else {
                        NovaSpaceUiState.novaLaunchIssuePageLeaving(game, closeSurface, R.string.nova_stream_launch_retry, retryAction)
                    }
                    problem = NovaStatePage.Problem(
                        "nova-launch-issue", title, message, primaryAction,
                        NovaProblemBack.Close(dismissAction), listOf(dismissAction)
                    )
                }
                // The page is shown after the overlay has been dismissed, so the two never appear
                // together.
                companion.show(problem)
            }
            else -> Toast.makeText(game, message, Toast.LENGTH_LONG).show()
        }
    }
}
