/*
 * On Android 14 and later, this agent replaces the one-at-a-time resolve with a
 * ServiceInfoCallback per found service. The callback reports the service with all of its host
 * addresses every time its info updates. Callbacks run on one executor thread and are kept by
 * service name, so at most one stays registered per name. stopDiscovery runs the parent's stop and
 * then unregisters every callback.
 */
package com.calmerix.nova.nvstream.mdns

import android.annotation.TargetApi
import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Build
import java.util.concurrent.Executors

/** Discovery through Android's NsdManager with service-info callbacks (Android 14 and later). */
@TargetApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
class NsdManagerDiscoveryAgent(context: Context, listener: MdnsDiscoveryListener) : LegacyNsdManagerDiscoveryAgent(context, listener) {
    /**
     * A single thread runs the service-info callbacks one at a time.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val callbacks = HashMap<String, NsdManager.ServiceInfoCallback>()

    override fun resolve(service: NsdServiceInfo) {
        val callback = object : NsdManager.ServiceInfoCallback {
            override fun onServiceInfoCallbackRegistrationFailed(errorCode: Int) = Unit
            override fun onServiceUpdated(info: NsdServiceInfo) = reportComputer(info.serviceName, info.hostAddresses, info.port)
            override fun onServiceLost() = Unit
            override fun onServiceInfoCallbackUnregistered() = Unit
        }
        // put returns the earlier callback for the same name, which is unregistered before the new
        // one is registered.
        synchronized(callbacks) { callbacks.put(service.serviceName, callback) }?.let { nsd.unregisterServiceInfoCallback(it) }
        nsd.registerServiceInfoCallback(service, executor, callback)
    }

    override fun stopDiscovery() {
        super.stopDiscovery()
        // The callbacks are copied and the map cleared under the lock, then unregistered outside
        // it. Failures, such as a callback that is no longer registered, are ignored.
        for (callback in synchronized(callbacks) { callbacks.values.toList().also { callbacks.clear() } }) {
            runCatching { nsd.unregisterServiceInfoCallback(callback) }
        }
    }
}
