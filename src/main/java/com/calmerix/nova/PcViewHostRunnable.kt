/*
 * Runs one of two follow-up actions for the host list screen, chosen by which constructor built
 * it. The first finishes a pending host sleep countdown, and the second reacts to a pairing
 * result.
 */
package com.calmerix.nova

import com.calmerix.nova.manager.HostSleepSequence
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.of

class PcViewHostRunnable private constructor(
    private val classId: Int,
    private val activity: PcView,
    private val details: ComputerDetails?,
) : Runnable {

    /** Finishes the host sleep countdown for [details]. */
    constructor(activity: PcView, details: ComputerDetails) : this(0, activity, details)

    /** Handles the result of pairing; [details] is null when pairing failed. */
    constructor(details: ComputerDetails?, activity: PcView) : this(1, activity, details)

    override fun run() {
        when (classId) {
            0 -> {
                // The pending handle is cleared first, whether or not the sleep request below goes
                // ahead.
                activity.hostSleepPending = null
                val hostSleepSequence = activity.hostSleepSequence
                // Only a sequence that is still counting down advances; if the phase has moved on,
                // nothing further happens.
                if (hostSleepSequence.phase == HostSleepSequence.Phase.COUNTING_DOWN) {
                    hostSleepSequence.phase = HostSleepSequence.Phase.REQUESTING
                    of(activity).panel.removeWhere(NovaStringMapper(2))
                    // details is non-null on this path because only the first constructor selects
                    // case 0, and that constructor takes a non-null value.
                    activity.requestHostSleep(details!!)
                }
            }
            else -> {
                if (details != null) {
                    activity.openPairedHost(details)
                } else {
                    val title = activity.getString(R.string.hosts_pairing_failed_title)
                    val message = activity.getString(R.string.pair_fail)
                    activity.showHostsNotice(
                        title, message)
                    // After a failed pairing the notice is shown and computer updates are started
                    // again.
                    activity.startComputerUpdates()
                }
            }
        }
    }
}
