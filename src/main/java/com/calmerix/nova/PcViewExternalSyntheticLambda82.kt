/*
 * Blocks on the binder to add a host from its address and HTTPS port. On failure it hides the
 * pairing page and posts GameLambda51 with id 11 and the host to the UI thread.
 */
package com.calmerix.nova

import com.calmerix.nova.computers.ComputerManagerService.ComputerManagerBinder
import com.calmerix.nova.nvstream.http.ComputerDetails

/**
 * Adds a manually entered host and reports on the UI thread when it can't be reached.
 */
class PcViewExternalSyntheticLambda82(
    private val host: String,
    private val httpsPort: Int,
    private val binder: ComputerManagerBinder,
    private val view: PcView,
) : Runnable {
    override fun run() {
        val details = ComputerDetails()
        details.manualAddress = ComputerDetails.AddressTuple(host, httpsPort)
        var success: Boolean
        try {
            success = binder.addComputerBlocking(details)
        } catch (ignored: InterruptedException) {
            // The interrupt status is restored and the add counts as failed, so the failure path
            // still runs.
            Thread.currentThread().interrupt()
            success = false
        }
        if (!success) {
            view.hidePairingPage()
            view.runOnUiThread(
                GameLambda51(
                    view,
                    11,
                    host
                )
            )
        }
    }
}
