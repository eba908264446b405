package com.calmerix.nova.binding.video

import android.content.Context
import com.calmerix.nova.pre.R

/** Whether PyroWave streams can be chosen on this device, and why not. */
object PyroWaveAvailability {
    /** CHECKING is shown while no probe has answered yet. */
    enum class Status { CHECKING, AVAILABLE, UNAVAILABLE }

    @JvmStatic
    fun inspect(context: Context): Status = if (PyroWave.probe(context)) Status.AVAILABLE else Status.UNAVAILABLE

    /** The text shown with [status]; null when there is nothing to explain. */
    @JvmStatic
    fun reason(context: Context, status: Status): String? =
        if (status == Status.UNAVAILABLE) context.getString(R.string.nova_pyrowave_unavailable_device) else null
}
