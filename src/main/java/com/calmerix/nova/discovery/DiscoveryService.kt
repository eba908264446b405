/*
 * Runs mDNS host discovery as a bound Android service: onCreate picks one discovery agent by API
 * level and device type, and clients drive that agent through the DiscoveryBinder that onBind
 * returns. The binder's start and stop calls go straight to the agent, so onCreate must run first,
 * which the service lifecycle ensures before any bind. Unbinding stops discovery and drops the
 * listener that was set through the binder.
 */
package com.calmerix.nova.discovery

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder

import com.calmerix.nova.nvstream.mdns.JmDNSDiscoveryAgent
import com.calmerix.nova.nvstream.mdns.LegacyNsdManagerDiscoveryAgent
import com.calmerix.nova.nvstream.mdns.MdnsDiscoveryAgent
import com.calmerix.nova.nvstream.mdns.NsdManagerDiscoveryAgent
import com.calmerix.nova.utils.UiHelper

import com.calmerix.nova.ConnectionPool

class DiscoveryService : Service() {
    /**
     * An inner class, so the binder can reach the service's agent and listener field.
     */
    private val binder = this.DiscoveryBinder()
    var boundListener: ConnectionPool? = null
    private lateinit var discoveryAgent: MdnsDiscoveryAgent

    override fun onBind(i: Intent?): IBinder {
        return this.binder
    }

    override fun onCreate() {
        // This pool is handed to whichever agent is built below, not stored in boundListener.
        val pool = ConnectionPool(15, this)

        // JmDNS on non-TV devices before Android 14, NSD otherwise
        this.discoveryAgent =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE && !UiHelper.isTvDevice(
                    this
                )
            ) {
                JmDNSDiscoveryAgent(
                    getApplicationContext(),
                    pool
                )
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // Reached only on TV devices below Android 14; for example, a TV on Android 13
                // gets this agent.
                LegacyNsdManagerDiscoveryAgent(
                    getApplicationContext(),
                    pool
                )
            } else {
                // From Android 14 on, every device gets this agent, TV or not.
                NsdManagerDiscoveryAgent(
                    getApplicationContext(),
                    pool
                )
            }
    }

    override fun onUnbind(intent: Intent?): Boolean {

        this.discoveryAgent.stopDiscovery()
        this.boundListener = null

        // Returning false tells Android not to call onRebind for later binds.
        return false


    }

    inner class DiscoveryBinder : Binder() {
        fun setListener(listener: ConnectionPool?) {
            boundListener = listener
        }

        /**
         * discoveryAgent is lateinit, so calling this before onCreate would throw.
         */
        fun startDiscovery(discoveryIntervalMs: Int) = discoveryAgent.startDiscovery(discoveryIntervalMs)

        fun stopDiscovery() = discoveryAgent.stopDiscovery()
    }
}
