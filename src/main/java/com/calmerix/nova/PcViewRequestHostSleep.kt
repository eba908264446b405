/*
 * Asks a Polaris host to sleep and checks that it really stopped, and separately probes whether a
 * host offers a game library. sleepHost sends the request, polls FeatureFlagManager.isAwake, then
 * reports through runtimeTasks.runOnMainIfActive with a toast or a dialog. probeLibrary maps the
 * capability response to a LibraryState and pushes an updated copy of the matching computer to
 * onComputerUpdated. Its polling blocks the calling thread with Thread.sleep.
 */
package com.calmerix.nova

import android.widget.Toast
import com.calmerix.nova.PcViewModel.ComputerObject
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisHostSleepResult
import com.calmerix.nova.manager.FeatureFlagManager
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.pre.R
import com.calmerix.nova.utils.Dialog
import java.security.cert.X509Certificate

/**
 * Sends the Polaris sleep request and confirms the host actually stopped
 * responding before reporting success.
 */
internal class PcViewRequestHostSleep(
    private val view: PcView,
    private val httpsPort: Int,
) {
    /**
     * Sends the sleep request, polls until the host stops responding (up to ~10 s),
     * then reports the result on the main thread if the activity is still active.
     */
    suspend fun sleepHost(
        activeAddress: ComputerDetails.AddressTuple,
        serverCert: X509Certificate,
        details: ComputerDetails,
    ) {
        // Any exception becomes a result that is not accepted and has no message, so the dialog
        // falls back to the stored or generic text.
        val sleep = try {
            PolarisApiClient(view, activeAddress.address, httpsPort, serverCert).sleepHost()
        } catch (e: Exception) {
            LimeLog.warning("Nova: host sleep failed for ${details.name}: ${e.message}")
            PolarisHostSleepResult(false)
        }

        var confirmedAsleep = false
        if (sleep.accepted) {
            val checker = FeatureFlagManager()
            // Each pass checks first and then sleeps, giving at most 10 checks and about 10 s of
            // waiting; the final sleep is not followed by a check.
            for (attempt in 0 until 10) {
                if (!checker.isAwake(details)) {
                    confirmedAsleep = true
                    break
                }
                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    // Restores the interrupt flag and stops polling. confirmedAsleep stays false,
                    // so the failure dialog is shown.
                    Thread.currentThread().interrupt()
                    break
                }
            }
        }

        // The stored sleep message is read only when the host accepted but still answered.
        val pSleepMessage = if (sleep.accepted && !confirmedAsleep)
            view.hostPowerFor(details)?.lastSleepMessage ?: ""
        else
            ""

        // The result is dropped when the activity is no longer active.
        view.runtimeTasks.runOnMainIfActive {
            if (sleep.accepted && confirmedAsleep) {
                Toast.makeText(view,
                    view.getString(R.string.pc_sleep_success, details.name),
                    Toast.LENGTH_SHORT).show()
            } else {
                // Message priority is the server's message, then the stored message, then the
                // generic string. For example, accepted with no message and no stored message
                // while still awake shows the generic string.
                val message = sleep.message
                    ?: pSleepMessage.ifEmpty { view.getString(R.string.pc_sleep_failed_message) }
                Dialog.displayDialog(view,
                    view.getString(R.string.pc_sleep_failed, details.name),
                    message,
                    false)
            }
        }
    }

    suspend fun probeLibrary(
        address: String,
        serverCert: ByteArray,
        uuid: String,
    ) {
        val libraryState = try {
            val polarisApiClient = PolarisApiClient(view, address, httpsPort, serverCert)
            val capabilities = polarisApiClient.capabilities
            // Only the capabilities response decides AVAILABLE. The session status check serves
            // logging only, so both branches without the gameLibrary flag give UNAVAILABLE.
            if (capabilities != null) {
                if (capabilities.features.gameLibrary) {
                    ComputerDetails.LibraryState.AVAILABLE
                } else {
                    ComputerDetails.LibraryState.UNAVAILABLE
                }
            } else {
                val status = polarisApiClient.sessionStatus
                if (status != null) {
                    LimeLog.info("Nova: Polaris session API detected without " +
                        "game-library capability on $address")
                }
                ComputerDetails.LibraryState.UNAVAILABLE
            }
        } catch (e: Exception) {
            LimeLog.warning("Nova: Library capability probe failed for $address: " +
                "${e.message}")
            // Any probe failure is treated as no library.
            ComputerDetails.LibraryState.UNAVAILABLE
        }

        view.runtimeTasks.runOnMainIfActive {
            // The computer is looked up in the current state by uuid. If none matches, nothing is
            // updated; otherwise copy keeps every field except libraryState.
            val comp = view.pcViewModel.pcViewState.value.computers
                .firstOrNull { it.obj.uuid == uuid }
                ?: return@runOnMainIfActive
            view.onComputerUpdated(ComputerObject(comp.obj.copy(libraryState = libraryState)))
        }
    }
}
