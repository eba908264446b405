/*
 * Builds and shows the failure dialog for one connection stage, once per Game. The message is
 * picked by a series of checks where later ones win: the generic stage text, the -105 text, the
 * host-refused text, the host's own refusal, the last connection message, then the local upscaler
 * text. After that, notes are added for timeout or permission codes, port flags and a blocked
 * network test. The dialog is shown on the UI thread, and with enableFullExDisplay the activity is
 * closed 2 s later.
 */
package com.calmerix.nova

import android.os.Handler

import com.calmerix.nova.hosts.NovaHostFeatureState
import com.calmerix.nova.nvstream.jni.MoonBridge
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.NovaSkyQuiet
import com.calmerix.nova.ui.verbRes

import kotlin.jvm.internal.Ref

internal class StageFailedTask(
    private val game: Game,
    private val stage: String,
    private val errorCode: Int,
    private val hostAnswered: Boolean,
    private val portFlags: Int,
    private val localUpscalerFailure: Boolean,
    private val portTestResult: Ref.IntRef
) : Runnable {
    override fun run() {
        // The first failure sets the flag, so later failures return without changing the dialog.
        if (game.displayedFailureDialog) return
        game.displayedFailureDialog = true
        LimeLog.severe("$stage failed: $errorCode")

        val surface = game.streamContainer!!.surface
        // The decoder error appears only for a stage whose name contains "video" and while the
        // surface is still valid.
        if (stage.contains("video") && surface != null && surface.isValid) {
            NovaSkyQuiet.showError(game, game.getString(R.string.video_decoder_init_failed), null)
        }

        // Stage "video" with code -1 gives the connection error text, then "video (error -1)".
        var dialogText = game.resources.getString(R.string.conn_error_msg) + " " + stage + " (error $errorCode)"
        if (errorCode == -105) {
            dialogText = game.resources.getString(R.string.nova_pyrowave_profile_unavailable)
        }
        if (hostAnswered) {
            dialogText = game.resources.getString(R.string.nova_launch_host_refused_stream)
        }
        val liveStartRefusal = game.conn?.lastHostRefusal
        // A host refusal applies only when errorCode is nonzero. Its text is the message, then an
        // optional action, then "Host said: code (error status)".
        if (liveStartRefusal != null && errorCode != 0) {
            val text = buildString(256) {
                append(liveStartRefusal.message.trim())
                val action = liveStartRefusal.action?.trim().orEmpty()
                if (action.isNotEmpty()) append("\n\n").append(action)
                append("\n\nHost said: ").append(liveStartRefusal.code).append(" (error ").append(liveStartRefusal.status).append(")")
            }
            dialogText = text
        }
        val connectionMessage = game.lastConnectionMessage
        // The last connection message is used only when both errorCode and portFlags are zero.
        if (errorCode == 0 && portFlags == 0 && !connectionMessage.isNullOrBlank()) {
            dialogText = connectionMessage
        }
        // This is set last, so it wins over every earlier choice.
        if (localUpscalerFailure) dialogText = game.getString(R.string.nova_upscaler_output_unreleased)

        // These notes are added to whichever text was chosen above.
        when (errorCode) {
            -408 -> dialogText += "\n\n" + game.resources.getString(R.string.error_msg_timeout)
            403 -> {
                var permissionGuidance: String? = null
                val attempt = game.conn?.permissionAttempt
                // The guidance names the needed feature only when that feature's state is
                // NEEDS_PERMISSION. Otherwise the generic permission-denied text and the launch
                // hint are added.
                if (attempt != null &&
                    attempt.first.state(attempt.second) == NovaHostFeatureState.NEEDS_PERMISSION
                ) {
                    permissionGuidance = game.getString(
                        R.string.nova_host_reason_needs_permission,
                        game.getString(attempt.second.verbRes),
                    )
                }
                dialogText += "\n\n" + (permissionGuidance
                    ?: (game.resources.getString(R.string.error_msg_permission_denied)
                        + " (" + game.resources.getString(R.string.permission_launch_app) + ")"))
            }
        }

        // The port list is left out when the message came from the -105, host-answered or upscaler
        // case.
        if (portFlags != 0 && errorCode != -105 && !hostAnswered && !localUpscalerFailure) {
            val version = game.resources.getString(R.string.check_ports_msg)
            dialogText += "\n\n$version\n${MoonBridge.stringifyPortFlags(portFlags, "\n")}"
        }

        // Any test result other than -1 or 0 adds the blocked-network note.
        if (!hostAnswered && portTestResult.element != -1 && portTestResult.element != 0) {
            dialogText += "\n\n" + game.resources.getString(R.string.nettest_text_blocked)
        }

        game.runOnUiThread { game.showGenericErrorDialog(dialogText) }
        if (game.prefConfig.enableFullExDisplay) {
            // Handler() binds to the looper of the calling thread. GrabToggleTask kind 3 calls
            // game.finish().
            Handler().postDelayed(
                GrabToggleTask(game, 3),
                2000,
            )
        }
    }
}
