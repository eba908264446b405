/*
 * Ends a pairing attempt: an error message, when there is one, is shown as a dialog. Then either a
 * host opens or the list's polling starts again.
 */
package com.calmerix.nova

import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.pre.R
import com.calmerix.nova.utils.Dialog

internal class PcViewPairingCompletion(private val errorMessage: String?, private val view: PcView, private val openPlay: Boolean, private val details: ComputerDetails?, private val paired: Boolean) : Runnable {
    override fun run() {
        val serverRemovalScope = PcView.serverRemovalScope
        if (errorMessage != null) {
            Dialog.displayDialog(
                view,
                view.getString(R.string.hosts_pairing_failed_title),
                errorMessage,
                false,
                null,
                null,
                true,
            )
        }
        // A host opens only with both openPlay and details. When paired is set, a host without a
        // library gets its app list flagged as newly paired. In every other case polling restarts,
        // even after an error.
        if (openPlay && details != null) {
            if (paired) {
                view.openPairedHost(details)
            } else {
                view.openBestPlaySurface(details)
            }
        } else {
            view.startComputerUpdates()
        }
    }
}
