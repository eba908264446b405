package com.calmerix.nova.preferences

import android.content.Context

/**
 * The stream tiers as a launch reads them outside the settings screen: one snapshot of the device's
 * tier inputs and the tiers they give, rebuilt by [prepareInternal]; [dirty] once it is out of date.
 */
object NovaTierRuntime {
    data class Snapshot(val inputs: DeviceTierInputs, val tiers: NovaStreamTiers)

    @Volatile var dirty = false
    @Volatile var preparing = false
    @Volatile private var current: Snapshot? = null

    fun snapshot(): Snapshot? = current

    /** Reads the device and the stored values again when [force], [dirty] or nothing is read yet. */
    suspend fun prepareInternal(context: Context, force: Boolean, owner: Any?): Snapshot {
        current?.takeIf { !force && !dirty }?.let { return it }
        preparing = true
        try {
            val store = NovaSharedPreferencesSettingsStore(context.applicationContext)
            val inputs = store.deviceTierInputs()
            val values = store.snapshot(NovaTierControls.load(context)).values
            return Snapshot(inputs, inputs.tiers(values, store.customExists())).also {
                current = it
                dirty = false
            }
        } finally {
            preparing = false
        }
    }
}
