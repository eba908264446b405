package com.calmerix.nova.binding.input

import android.os.Build
import android.view.View

/**
 * Keeps the pointer captured on [view] while [grabbed] says the stream holds the input: Android
 * drops the capture when the window loses focus, so it is taken again once focus is back.
 */
class InputCaptureProvider(private val view: View, private val grabbed: () -> Boolean) {
    fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus && grabbed() && Build.VERSION.SDK_INT >= 26 && !view.hasPointerCapture()) view.requestPointerCapture()
    }
}
