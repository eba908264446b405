/*
 * Grid item click handler. It opens the best play surface for a host whose state is neither
 * UNKNOWN nor OFFLINE and needs no pairing; every other host shows its host panel.
 */
package com.calmerix.nova

import com.calmerix.nova.grid.GenericGridAdapter
import com.calmerix.nova.nvstream.http.ComputerDetails

class PcViewExternalSyntheticLambda47(
    private val view: PcView
) : GenericGridAdapter.OnItemClickListener {

    override fun onItemClick(data: Any) {
        // Every grid item must be a PcViewModel.ComputerObject, or this cast throws
        // ClassCastException.
        val computer = data as PcViewModel.ComputerObject
        val details = computer.details
        val state = details.state
        if (state != ComputerDetails.State.UNKNOWN && state != ComputerDetails.State.OFFLINE) {
            // A reachable host that still needs pairing goes to the host panel, just as an unknown
            // or offline host does.
            if (PcView.needsPairing(details)) {
                view.showHostPanel(computer)
                return
            }
            view.openBestPlaySurface(computer.details)
            return
        }
        view.showHostPanel(computer)
    }
}
