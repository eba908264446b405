/*
 * Watches the local network for the streaming service through NsdManager and resolves each found
 * service to an address and port before reporting it. startDiscovery stops any earlier run and
 * then registers a fresh discovery listener. Each found service passes through resolve, which runs
 * one resolveService call at a time and queues the others in pendingResolves. Every resolve
 * callback, success or failure, calls resolveNext, which starts the next queued service.
 * stopDiscovery stops the listener, drops the queue and forgets reported names, so the next run
 * reports every host again.
 */
package com.calmerix.nova.nvstream.mdns

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import com.calmerix.nova.LimeLog

/** Discovery through Android's NsdManager, resolving each found service in turn (before Android 14). */
open class LegacyNsdManagerDiscoveryAgent(context: Context, listener: MdnsDiscoveryListener) : MdnsDiscoveryAgent(listener) {
    /**
     * Protected so a subclass registers its own callbacks on the same manager.
     */
    protected val nsd = context.getSystemService(Context.NSD_SERVICE) as NsdManager
    /**
     * The listener of the running discovery, kept so stopDiscovery can unregister it; null when
     * nothing runs or the start failed.
     */
    private var discovery: NsdManager.DiscoveryListener? = null
    /**
     * Services found while a resolve is in flight, resolved in the order found; the deque is also
     * the lock that guards resolving.
     */
    private val pendingResolves = ArrayDeque<NsdServiceInfo>()
    /**
     * True from the start of a resolve until its callback runs resolveNext.
     */
    private var resolving = false

    override fun startDiscovery(discoveryIntervalMs: Int) {
        // Stopping first leaves at most one registered listener and clears the reported names for
        // the new run.
        stopDiscovery()
        val discoveryListener = object : NsdManager.DiscoveryListener {
            override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
                // Cleared so a later stopDiscovery does not try to stop a listener that never
                // started.
                discovery = null
                listener.notifyDiscoveryFailure(RuntimeException("NSD discovery failed to start: $errorCode"))
            }
            override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) = Unit
            override fun onDiscoveryStarted(serviceType: String) = LimeLog.info("NSD discovery started")
            override fun onDiscoveryStopped(serviceType: String) = Unit
            override fun onServiceFound(service: NsdServiceInfo) = resolve(service)
            override fun onServiceLost(service: NsdServiceInfo) = Unit
        }
        // Stored before discoverServices is called, so a start-failure callback that clears it is
        // not overwritten afterwards.
        discovery = discoveryListener
        nsd.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, discoveryListener)
    }

    override fun stopDiscovery() {
        // NsdManager throws when asked to stop a listener it does not hold; runCatching ignores
        // that.
        discovery?.let { runCatching { nsd.stopServiceDiscovery(it) } }
        discovery = null
        // Queued services of the old run are dropped under the lock, because discovery callbacks
        // append to the queue from another thread.
        synchronized(pendingResolves) { pendingResolves.clear() }
        forgetReported()
    }

    @Suppress("DEPRECATION")
    protected open fun resolve(service: NsdServiceInfo) {
        synchronized(pendingResolves) {
            // While a resolve is in flight, a newly found service only joins the queue, so two
            // resolves never overlap.
            if (resolving) { pendingResolves.addLast(service); return }
            resolving = true
        }
        nsd.resolveService(service, object : NsdManager.ResolveListener {
            override fun onResolveFailed(info: NsdServiceInfo, errorCode: Int) {
                LimeLog.warning("NSD resolve of ${info.serviceName} failed: $errorCode")
                resolveNext()
            }
            override fun onServiceResolved(info: NsdServiceInfo) {
                // A null host gives an empty list, which reportComputer ignores.
                reportComputer(info.serviceName, listOfNotNull(info.host), info.port)
                resolveNext()
            }
        })
    }

    private fun resolveNext() {
        // The flag is cleared and the next service taken in one lock. For a queue of B and C after
        // A resolves, B is resolved next and C keeps waiting. With an empty queue, resolving stays
        // false.
        val next = synchronized(pendingResolves) { resolving = false; pendingResolves.removeFirstOrNull() } ?: return
        resolve(next)
    }
}
