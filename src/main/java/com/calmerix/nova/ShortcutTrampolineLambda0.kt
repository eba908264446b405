/*
 * Runs on a worker thread. It asks the host over NvHTTP to quit its running app, using the host's
 * current address, the binder's unique id and the host's certificate. Then, on the UI thread, it
 * either starts the stream or shows a quit-failure dialog.
 */
package com.calmerix.nova

import com.calmerix.nova.ShortcutTrampoline.ShortcutLaunchPlan
import com.calmerix.nova.binding.crypto.AndroidCryptoProvider
import com.calmerix.nova.computers.ComputerManagerService.ComputerManagerBinder
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.http.NvHTTP
import com.calmerix.nova.pre.R
import com.calmerix.nova.utils.Dialog
import com.calmerix.nova.utils.ServerHelper

/**
 * Off the main thread, after the user chose to end the host's running game: quits it, then
 * starts the shortcut's stream of [plan]; a failed quit shows why.
 */
class ShortcutTrampolineLambda0(
    private val activity: ShortcutTrampoline, private val computer: ComputerDetails, private val plan: ShortcutLaunchPlan?,
    private val useVirtualDisplay: Boolean, private val binder: ComputerManagerBinder,
) : Runnable {
    override fun run() {
        // Any exception counts as a failed quit, so the dialog shows instead of a launch.
        val quit = try {
            NvHTTP(ServerHelper.getCurrentAddressFromComputer(computer), computer.httpsPort, binder.getUniqueId(),
                computer.serverCert, AndroidCryptoProvider(activity)).quitApp(null)
        } catch (e: Exception) {
            LimeLog.warning("Nova: quitting the running game on ${computer.name} failed: ${e.message}")
            false
        }
        // Falls back to the activity's app when no plan was passed. If both are null, the else
        // branch runs.
        val launchPlan = plan ?: activity.app?.let(::ShortcutLaunchPlan)
        activity.runOnUiThread {
            if (quit && launchPlan != null) {
                GameLambda51(activity, 12, activity.createShortcutStartIntent(computer, binder, launchPlan, useVirtualDisplay)).run()
            } else {
                Dialog.displayDialog(activity, activity.getString(R.string.conn_error_title),
                    activity.getString(R.string.applist_quit_fail), true, null, null, false)
            }
        }
    }
}
