package com.calmerix.nova.manager

import com.calmerix.nova.nvstream.http.ComputerDetails
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

/** Checks on a host's own state. */
class FeatureFlagManager {
    /** Whether the host still takes connections on the address it was last reached at. */
    fun isAwake(details: ComputerDetails): Boolean {
        val address = details.activeAddress ?: details.manualAddress ?: return false
        return try {
            Socket().use { it.connect(InetSocketAddress(address.address, address.port), 1000) }
            true
        } catch (e: IOException) {
            false
        }
    }
}
