package com.calmerix.nova.manager

import java.util.concurrent.ConcurrentHashMap

/** The stream settings synced with the host: where each field's value was last resolved from (field name to source). */
object StreamSyncManager {
    @JvmField val resolvedFieldSources = ConcurrentHashMap<String, String>()
}
