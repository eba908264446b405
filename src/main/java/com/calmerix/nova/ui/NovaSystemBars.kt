package com.calmerix.nova.ui

import android.view.InputDevice

/** The device's own system bars and controls. */
object NovaSystemBars {
    /** A gaming handheld has a gamepad built in, one that is not plugged or paired. */
    @JvmStatic
    fun isGamingHandheld(): Boolean = InputDevice.getDeviceIds().any { id ->
        InputDevice.getDevice(id)?.let { it.supportsSource(InputDevice.SOURCE_GAMEPAD) && !it.isExternal } == true
    }
}
