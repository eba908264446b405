/*
 * Handles the end of a stream connection. It lets the screen sleep, stops controller input and
 * timer work, and releases the input grab. Then, once per game, it records the recap outcome and
 * stops the connection. A zero error code is a clean end and only finishes the activity. Any other
 * code builds an explanatory message and shows a dialog that offers a reconnect. The port test
 * result and port flags arrive as IntRef holders and are read at the moment the task runs.
 */
package com.calmerix.nova

import android.view.WindowManager
import com.calmerix.nova.diagnostics.NovaStreamRecap
import com.calmerix.nova.nvstream.jni.MoonBridge
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.NovaHapticCue
import com.calmerix.nova.ui.NovaHaptics
import com.calmerix.nova.utils.Dialog
import kotlin.jvm.internal.Ref

class ConnectionTerminatedTask(val game: Game, val errorCode: Int, val portTestResult: Ref.IntRef, val portFlags: Ref.IntRef) : Runnable {
    override fun run() {
        // Let the display go to sleep now
        game.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Stop processing controller input
        game.controllerHandler.stop()
        // A null token removes every pending callback and message on the timer handler, not just
        // one kind.
        game.timerHandler.removeCallbacksAndMessages(null)
        game.setInputGrabState(false)
        // This flag makes the teardown and the dialog happen once, even when more than one
        // termination report reaches this task.
        if (!game.displayedFailureDialog) {
            game.displayedFailureDialog = true
            LimeLog.logger.severe("Connection terminated: $errorCode")
            game.streamRecapEnd =
                if (errorCode == 0) NovaStreamRecap.End.CONNECTION_ENDED else NovaStreamRecap.End.ERROR
            game.streamRecapErrorCode = errorCode

            game.stopConnection()

            if (errorCode != 0) {
                // A port test result other than -1 or 0 takes precedence over the error code. The
                // blocked-network text then replaces every code-specific message.
                var message: String = if (portTestResult.element != -1 && portTestResult.element != 0) {
                    game.resources.getString(R.string.nettest_text_blocked)
                } else if (errorCode == -352) {
                    game.getString(R.string.nova_upscaler_output_unreleased)
                } else when (errorCode) {
                    -104 -> game.resources.getString(R.string.frame_conversion_error)
                    -103, -102 -> game.resources.getString(
                        R.string.early_termination_error,
                    )
                    -101 -> game.resources.getString(R.string.no_frame_received_error)
                    -100 -> game.resources.getString(
                        R.string.no_video_received_error,
                    )
                    else -> {
                        // Codes whose magnitude is above 1000 are shown in hex. For example, -500
                        // prints as "-500", 4096 prints as "1000", and -2000 prints as "fffff830".
                        val errorCodeString = if (Math.abs(errorCode) > 1000) {
                            Integer.toHexString(errorCode)
                        } else {
                            errorCode.toString()
                        }

                        game.resources.getString(R.string.conn_terminated_msg) +
                            "\n\n" + game.resources.getString(R.string.error_code_prefix) +
                            " " + errorCodeString
                    }
                }

                // Add port testing results to the message if some ports are blocked
                if (portFlags.element != 0) {
                    // Blocked ports are listed one per line, after whichever message was chosen
                    // above.
                    message += "\n\n" + game.resources.getString(R.string.check_ports_msg) + "\n" +
                        MoonBridge.stringifyPortFlags(portFlags.element, "\n")
                }

                // The refusal haptic plays only when the launch intent does not carry
                // ReconnectRequested set to true.
                if (!game.intent?.getBooleanExtra("ReconnectRequested", false)!!) {
                    NovaHaptics.play(
                        game,
                        game.window.decorView,
                        NovaHapticCue.REFUSED,
                    )
                }
                Dialog.displayDialog(game, game.resources.getString(R.string.conn_terminated_title), message, true, game.resources.getString(R.string.nova_conn_reconnect), GameLambda47(game, 6), true)
            } else {
                game.finish()
            }
        }
    }
}
