package com.calmerix.nova.binding.video

import android.content.Context
import android.view.Surface
import com.calmerix.nova.stubs.device.PyroWaveStandIn

/**
 * The app's bridge to the native PyroWave decoder: whether this device can run it, what scaling a
 * renderer applied, and what an output surface can show of its HDR. The native library cannot load
 * here; its stand-in answers in its place.
 */
object PyroWave {
    /** What an output surface can show of PyroWave's HDR output. */
    enum class HdrSurface { SUPPORTED, UNSUPPORTED, UNKNOWN }

    /** The last probe's answer; null before the first probe. */
    @Volatile @JvmStatic var available: Boolean? = null
        private set

    /** Probes the device once per process (the launcher starts it early); later calls give the same answer. */
    @JvmStatic
    fun probe(context: Context): Boolean = available ?: PyroWaveStandIn.probe(context.applicationContext).also { available = it }

    @JvmStatic
    fun destroyRenderer(handle: Long) = PyroWaveStandIn.destroyRenderer(handle)

    /** The scaling the renderer [handle] applied; null when the native side knows no such renderer. */
    @JvmStatic
    fun scalerState(handle: Long): `PyroWaveScalerPolicy$Applied`? = PyroWaveStandIn.scalerState(handle)?.let {
        `PyroWaveScalerPolicy$Applied`(it[0], it[1], it[2], it[3], it[4], it[5])
    }

    @JvmStatic
    fun hdrSurface(surface: Surface?): HdrSurface =
        if (surface == null || !surface.isValid) HdrSurface.UNKNOWN else HdrSurface.entries[PyroWaveStandIn.hdrSurface(surface)]
}
