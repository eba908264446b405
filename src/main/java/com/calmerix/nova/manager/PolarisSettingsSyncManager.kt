package com.calmerix.nova.manager

import android.os.Handler
import android.os.Looper
import com.calmerix.nova.api.PolarisClientSettings
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Syncs the host's client settings: a fetch runs off the main thread (GameLambda51 case 20) and its
 * result, or the last settings when it brought none, reaches [onSettings] on the main thread (case 21)
 * while the sync is [running]. [inFlight] is set while a fetch runs.
 */
class PolarisSettingsSyncManager(@JvmField val onSettings: (PolarisClientSettings?) -> Unit) {
    @JvmField val inFlight = AtomicBoolean(false)
    @JvmField val running = AtomicBoolean(false)
    @Volatile @JvmField var lastSettings: PolarisClientSettings? = null
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
}
