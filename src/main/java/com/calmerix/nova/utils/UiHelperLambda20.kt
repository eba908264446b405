package com.calmerix.nova.utils

import androidx.compose.runtime.State
import com.calmerix.nova.manager.NovaLiveBitratePresentation
import com.calmerix.nova.ui.NovaQuickMenuCallbacks

/**
 * A one-argument action of two captured values, picked by [classId]; 9: the live bitrate stepper
 * moved to a value, so the command center's callbacks step the stream's bitrate up or down from the
 * presentation's current request.
 */
internal class UiHelperLambda20(val first: Any?, val classId: Int, val second: Any?) : (Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Int) {
        when (classId) {
            9 -> {
                val rate = (second as State<NovaLiveBitratePresentation>).value.rate
                val now = rate.requestedKbps ?: rate.minimumKbps
                if (value != now) (first as NovaQuickMenuCallbacks).onBitrateStep(value > now, true)
            }
        }
    }
}
