package com.calmerix.nova.binding.input.driver

/** One link to a Steam Controller (USB interface or Bluetooth LE). */
interface SteamControllerTransport {
    enum class Failure { PERMISSION, UNAVAILABLE, IO, PROTOCOL }

    enum class Status { IDLE, CONNECTING, READY, FAILED }

    /** Starts the link; reports arrive at [controller] until [close]. */
    fun start(controller: SteamController): Boolean
    fun supportsRumble(): Boolean
    /** Sends a 64-byte feature report; [completion] tells whether it went out. */
    fun writeFeature(report: ByteArray, completion: (Boolean) -> Unit)
    /** Sends a 10-byte rumble report; only the newest unsent one is kept. */
    fun writeRumble(report: ByteArray)
    fun close()
}
