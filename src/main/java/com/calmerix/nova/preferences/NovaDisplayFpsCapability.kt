package com.calmerix.nova.preferences

import android.view.Display

object NovaDisplayFpsCapability {
    /** The highest refresh rate among the display's modes, or its current rate. */
    @JvmStatic
    fun maxSupportedFps(display: Display): Float =
        display.supportedModes.maxOfOrNull { it.refreshRate }?.coerceAtLeast(display.refreshRate) ?: display.refreshRate
}
