/*
 * Runnable that calls PcView.scheduleHostsFocusRestore with its stored index; kinds 0 and 1 pass
 * false as the last argument, and any other kind passes true.
 */
package com.calmerix.nova

/** Deferred focus restore in the hosts list */
class PcViewFocusRestoreRunnable(
    private val restoreIndex: Int,
    private val pcView: PcView,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0, 1 -> PcView.scheduleHostsFocusRestore(restoreIndex, pcView, false)
            else -> PcView.scheduleHostsFocusRestore(restoreIndex, pcView, true)
        }
    }
}
