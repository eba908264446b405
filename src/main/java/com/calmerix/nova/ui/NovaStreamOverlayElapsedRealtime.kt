/*
 * Supplies the clock as a plain () -> Long function object.
 */
package com.calmerix.nova.ui

import android.os.SystemClock

internal object NovaStreamOverlayElapsedRealtime : () -> Long {
    /**
     * Counts milliseconds since boot, including deep sleep.
     */
    override operator fun invoke(): Long = SystemClock.elapsedRealtime()
}
