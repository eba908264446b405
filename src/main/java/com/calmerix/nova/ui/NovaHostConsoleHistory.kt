package com.calmerix.nova.ui

import android.os.SystemClock

/**
 * What one console visit knows of its navigation: whether the user touched or confirmed in the
 * page since the last load ([gestured]), the page a back step left ([backFrom], at [backAt]) and
 * the page it landed on.
 */
class NovaHostConsoleHistory {
    @JvmField var gestured = false
    @JvmField var backFrom: String? = null
    @JvmField var backAt = 0L
    @JvmField var landed: String? = null

    fun now(): Long = SystemClock.elapsedRealtime()
}
