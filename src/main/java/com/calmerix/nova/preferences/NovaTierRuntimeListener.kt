package com.calmerix.nova.preferences

import android.hardware.display.DisplayManager
import androidx.compose.runtime.MutableIntState

/**
 * Display listener of the settings screen's runtime facts; [kind] 1 (GameLambda58 case 11) counts
 * every display added, removed or changed into [state], so readers of it recompose.
 */
class NovaTierRuntimeListener(@JvmField val kind: Int, @JvmField val state: Any?) : DisplayManager.DisplayListener {
    private fun bump() {
        (state as MutableIntState).intValue += 1
    }

    override fun onDisplayAdded(displayId: Int) = bump()

    override fun onDisplayRemoved(displayId: Int) = bump()

    override fun onDisplayChanged(displayId: Int) = bump()
}
