package com.calmerix.nova

import com.calmerix.nova.pre.R

/**
 * A UI-thread step of the host list. Its only creator, [PcViewExternalSyntheticLambda82] (classId 11),
 * reports that the host the user gave by address ([argument]) could not be added, and drops the
 * pairing that waited for it.
 */
class GameExternalSyntheticLambda51(private val target: Any, private val classId: Int, private val argument: Any?) : Runnable {
    override fun run() {
        val view = target as PcView
        val host = argument as String
        view.pendingPairingAddress = null
        view.pendingPairingPin = null
        view.pendingPairingPassphrase = null
        view.showHostsNotice(view.getString(R.string.hosts_pairing_failed_title), view.getString(R.string.hosts_qr_unreachable, host))
    }
}
