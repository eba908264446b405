/*
 * Holds one app from the host's app list. `initialized` turns true only when an ID is set, either
 * by the full constructor or when the list parser reads `<ID>`.
 */
package com.calmerix.nova.nvstream.http

/** An app on the host's GameStream app list. */
class NvApp() {
    @JvmField var appId = 0
    @JvmField var appName = ""
    @JvmField var appUUID: String? = null
    @JvmField var hdrSupported = false
    @JvmField var initialized = false

    constructor(appId: Int, appName: String?, appUUID: String?, hdrSupported: Boolean) : this() {
        this.appId = appId
        // A null name is stored as "", so `appName` is never null.
        this.appName = appName ?: ""
        this.appUUID = appUUID
        this.hdrSupported = hdrSupported
        initialized = true
    }

    override fun toString() = "Name: $appName\nID: $appId\nUUID: ${appUUID ?: ""}\nHDR: $hdrSupported"
}
