package com.calmerix.nova.nvstream.mdns

import com.calmerix.nova.LimeLog
import java.net.InetAddress

/**
 * Finds hosts that announce [SERVICE_TYPE]; each kind of agent uses its own mDNS stack. A host is
 * reported once per discovery run.
 */
abstract class MdnsDiscoveryAgent(protected val listener: MdnsDiscoveryListener) {
    private val reported = HashSet<String>()

    abstract fun startDiscovery(discoveryIntervalMs: Int)

    abstract fun stopDiscovery()

    protected fun reportComputer(name: String, addresses: List<InetAddress>, port: Int) {
        if (addresses.isEmpty()) return
        val computer = MdnsComputer.from(name, addresses, port)
        synchronized(reported) { if (!reported.add(name)) return }
        LimeLog.info("mDNS: found $computer")
        listener.notifyComputerAdded(computer)
    }

    protected fun forgetReported() = synchronized(reported) { reported.clear() }

    companion object {
        const val SERVICE_TYPE = "_nvstream._tcp"
    }
}
