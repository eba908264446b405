package com.calmerix.nova.ui.panel

import android.view.ViewTreeObserver
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes the waiting coroutine once the window gains focus, unregistering
 * itself from the observer first while the observer is still alive.
 */
class WindowFocusListener(
    private val observer: ViewTreeObserver,
    private val continuation: CancellableContinuation<Unit>,
) : ViewTreeObserver.OnWindowFocusChangeListener {
    /**
     * Focus loss is ignored; the wait ends only when focus is gained.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            // Removing on a dead observer throws, hence the isAlive check.
            if (observer.isAlive) observer.removeOnWindowFocusChangeListener(this)

            // Skips a cancelled continuation, since resuming a completed one throws.
            if (continuation.isActive) {
                continuation.resume(Unit)
            }
        }
    }
}
