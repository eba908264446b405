package com.calmerix.nova.nvstream.mdns

/** Told of each host a discovery agent finds, and of a discovery that could not run. */
interface MdnsDiscoveryListener {
    fun notifyComputerAdded(computer: MdnsComputer)

    fun notifyDiscoveryFailure(e: RuntimeException)
}
