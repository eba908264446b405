package com.calmerix.nova.ui.panel

import androidx.compose.foundation.gestures.ScrollableState

/**
 * Reads a scroll flag of [state]: kind 0 asks whether it can scroll backward, kind 1 whether it can
 * scroll forward, any other kind whether a scroll is in progress.
 */
class NovaScrollEdgesStateLambda(private val state: ScrollableState, private val kind: Int) :
    () -> Boolean {

    /**
     * novaScrollEdgeFade uses kind 0 for the leading fade and kind 1 for the trailing fade.
     */
    override fun invoke(): Boolean = when (kind) {
        0 -> state.canScrollBackward
        1 -> state.canScrollForward
        else -> state.isScrollInProgress
    }
}
