/*
 * Runs mDNS discovery on a background thread. It opens one JmDNS instance per address of each
 * interface that is up, not loopback and multicast-capable, then re-queries all instances every
 * interval. Resolved services go to reportComputer with their IPv4 addresses ahead of the IPv6
 * ones. The instance list is shared by that thread and stopDiscovery and is touched only under its
 * lock; stopDiscovery interrupts the thread, closes the instances and releases the multicast lock.
 */
package com.calmerix.nova.nvstream.mdns

import android.content.Context
import android.net.wifi.WifiManager
import com.calmerix.nova.LimeLog
import java.io.IOException
import java.net.NetworkInterface
import javax.jmdns.JmDNS
import javax.jmdns.ServiceEvent
import javax.jmdns.ServiceListener

/** Discovery through JmDNS, one instance per local address, holding a Wi-Fi multicast lock while it runs. */
class JmDNSDiscoveryAgent(private val context: Context, listener: MdnsDiscoveryListener) : MdnsDiscoveryAgent(listener), ServiceListener {
    private val instances = ArrayList<JmDNS>()
    private var multicastLock: WifiManager.MulticastLock? = null
    private var resolver: Thread? = null

    override fun startDiscovery(discoveryIntervalMs: Int) {
        // Stopping first releases any previous thread, instances and lock, so repeated starts
        // don't pile them up.
        stopDiscovery()
        multicastLock = (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?)
            ?.createMulticastLock("Nova mDNS")?.apply { setReferenceCounted(false); acquire() }
        resolver = Thread({
            try {
                for (nif in NetworkInterface.getNetworkInterfaces()) {
                    if (!nif.isUp || nif.isLoopback || !nif.supportsMulticast()) continue
                    for (address in nif.inetAddresses) {
                        val dns = JmDNS.create(address)
                        dns.addServiceListener("$SERVICE_TYPE.local.", this)
                        // Checking the interrupt flag and adding under the same lock that
                        // stopDiscovery clears under means each instance is closed exactly once.
                        // stopDiscovery closes it, or, when the stop came first, the thread closes
                        // it here.
                        val stopped = synchronized(instances) { Thread.currentThread().isInterrupted.also { if (!it) instances.add(dns) } }
                        if (stopped) {
                            close(dns)
                            return@Thread
                        }
                    }
                }
                while (!Thread.currentThread().isInterrupted) {
                    // Asks again each interval, so hosts that missed the first query answer later.
                    for (dns in synchronized(instances) { instances.toList() }) dns.requestServiceInfo("$SERVICE_TYPE.local.", null, false, discoveryIntervalMs.toLong())
                    Thread.sleep(discoveryIntervalMs.toLong())
                }
            } catch (e: InterruptedException) {
            } catch (e: IOException) {
                // An IOException, such as one from JmDNS.create, ends discovery and is reported
                // wrapped. An interrupt during sleep ends the thread silently.
                listener.notifyDiscoveryFailure(RuntimeException(e))
            }
        }, "JmDNS discovery")
        resolver!!.start()
    }

    override fun stopDiscovery() {
        resolver?.interrupt()
        resolver = null
        for (dns in synchronized(instances) { instances.toList().also { instances.clear() } }) close(dns)
        multicastLock?.release()
        multicastLock = null
        forgetReported()
    }

    private fun close(dns: JmDNS) {
        try {
            dns.close()
        } catch (e: IOException) {
            LimeLog.warning("JmDNS close failed: $e")
        }
    }

    override fun serviceAdded(event: ServiceEvent) {
        // Only the name is known at this point; asking JmDNS to resolve it, with a 1000 ms
        // timeout, leads to serviceResolved.
        event.dns.requestServiceInfo(event.type, event.name, 1000)
    }

    override fun serviceRemoved(event: ServiceEvent) = Unit

    override fun serviceResolved(event: ServiceEvent) {
        val info = event.info
        reportComputer(info.name, (info.inet4Addresses.toList() + info.inet6Addresses.toList()), info.port)
    }
}
