package com.calmerix.nova

import android.view.View

/**
 * One-shot layout listener used to reapply hosts-tab focus after the next
 * layout pass. It removes itself on the first layout change and re-triggers
 * `restoreHostsFocus`.
 */
class PcViewHostsFocusRestoreListener(
    private val generation: Int,
    private val pcView: PcView,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // Removing the listener first keeps it one-shot, so restoring focus cannot re-register it
        // in a loop. The displayed flush is not deferred here.
        view.removeOnLayoutChangeListener(this)
        restoreHostsFocus(
            generation = generation,
            pcView = pcView,
            deferDisplayedFlush = false,
        )
    }
}
