/*
 * Keeps known hosts in a map keyed by uuid, filled from the `computers` preferences in onCreate
 * and written back on each add or persist. Callers go through ComputerManagerBinder, and
 * waitForReady and addComputerBlocking block until the stored hosts are loaded. startPolling tells
 * the listener about each stored host and starts one thread per host, which runs a GameLambda51
 * step every POLL_INTERVAL_MS while polling is on and its PollingTuple is still the registered
 * one. pollOnce asks a host's addresses for server info, fromServerInfo turns the first answer
 * into details, and merge copies them onto the stored host before the listener is told.
 * stopPolling, run on unbind and destroy, ends every thread and discovery.
 */
package com.calmerix.nova.computers

import com.calmerix.nova.GameLambda51
import android.app.Service
import android.content.Context
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.IBinder
import android.util.Base64
import com.calmerix.nova.ConnectionPool
import com.calmerix.nova.LimeLog
import com.calmerix.nova.binding.crypto.AndroidCryptoProvider
import com.calmerix.nova.discovery.DiscoveryService
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.http.NvHTTP
import org.json.JSONObject
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch

/**
 * Keeps the known hosts (stored in the `computers` preferences), adds hosts by address, and while
 * a listener is set polls each host's server info and reports every change; hosts that announce
 * themselves on the network (through [DiscoveryService]) are added meanwhile.
 */
class ComputerManagerService : Service() {
    private val binder = ComputerManagerBinder()
    /**
     * Keyed by the host's uuid; the entries here are the stored hosts, and the listener is handed
     * new ComputerDetails built from them.
     */
    private val computers = ConcurrentHashMap<String, ComputerDetails>()
    /**
     * Released once in onCreate after the stored hosts are loaded, so waiters never see a
     * half-filled map.
     */
    private val ready = CountDownLatch(1)
    @Volatile private var listener: ComputerManagerListener? = null
    /**
     * Read by every polling thread on each round; setting it false ends the loops even when an
     * interrupt is missed.
     */
    @Volatile @JvmField var pollingActive = false
    /**
     * One entry per uuid; a polling thread keeps running only while its own tuple is the one
     * stored here, so replacing or removing the entry retires it.
     */
    @JvmField val pollingTuples = ConcurrentHashMap<String, PollingTuple>()
    private lateinit var uniqueId: String
    private lateinit var crypto: AndroidCryptoProvider
    @Volatile private var discoveryBinder: DiscoveryService.DiscoveryBinder? = null

    /**
     * Discovery may connect before or after startPolling; both this callback and startPolling
     * start discovery, so whichever of the two comes second still starts it.
     */
    private val discoveryConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            val localBinder = binder as DiscoveryService.DiscoveryBinder
            // The listener is set before the binder is published, so discovery is never started
            // without one.
            localBinder.setListener(ConnectionPool(13, this@ComputerManagerService))
            discoveryBinder = localBinder
            if (pollingActive) localBinder.startDiscovery(MDNS_QUERY_PERIOD_MS)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            discoveryBinder = null
        }
    }

    inner class ComputerManagerBinder : Binder() {
        /** This client's id at hosts (read as `uniqueId` and `getUniqueId()`). */
        val uniqueId: String @JvmName("uniqueIdValue") get() = this@ComputerManagerService.uniqueId

        fun getUniqueId(): String = uniqueId

        fun waitForReady() = ready.await()

        /**
         * Each stored host is reported first, then gets its own polling thread; startPollingThread
         * interrupts any thread already registered for that uuid.
         */
        fun startPolling(listener: ComputerManagerListener) {
            this@ComputerManagerService.listener = listener
            pollingActive = true
            discoveryBinder?.startDiscovery(MDNS_QUERY_PERIOD_MS)
            for (computer in computers.values) {
                listener.notifyComputerUpdated(ComputerDetails(computer))
                startPollingThread(computer)
            }
        }

        fun stopPolling() = this@ComputerManagerService.stopPolling()

        /**
     * The address a discovered host has from outside comes from a STUN server on the internet; no
     * run contacts one here, so the host keeps the addresses it announced.
     */
    fun populateExternalAddress(details: ComputerDetails) = Unit

    fun addComputerBlocking(details: ComputerDetails): Boolean = this@ComputerManagerService.addComputerBlocking(details)

        /**
         * The tuple is removed and its thread interrupted before the host is dropped, so no later
         * round polls it; the stored entry is removed even when the host was not in memory, and
         * the result reports only the in-memory removal.
         */
        fun removeComputer(details: ComputerDetails): Boolean {
            pollingTuples.remove(details.uuid)?.thread?.interrupt()
            val removed = computers.remove(details.uuid) != null
            prefs().edit().remove(details.uuid).apply()
            return removed
        }

        /**
         * A null uuid or an unknown one gives null.
         */
        fun getComputer(uuid: String?): ComputerDetails? = uuid?.let { computers[it] }?.let { ComputerDetails(it) }

        /**
         * Changes only the stored state; the listener is not told here.
         */
        fun invalidateStateForComputer(uuid: String) {
            computers[uuid]?.state = ComputerDetails.State.UNKNOWN
        }

        /** Stores [computer]'s details (pairing, wake MAC) over the known ones. */
        fun persistComputer(computer: ComputerDetails) {
            // A host not seen before is stored as a new ComputerDetails; a known one has the
            // update merged onto it, and the stored result is saved either way.
            val known = computers[computer.uuid]
            if (known == null) computers[computer.uuid] = ComputerDetails(computer) else merge(known, computer)
            save(computers[computer.uuid]!!)
        }

        val service: ComputerManagerService get() = this@ComputerManagerService
    }

    /**
     * Setup runs in this order: crypto and the client id, then the stored hosts, then the latch,
     * then the discovery binding.
     */
    override fun onCreate() {
        super.onCreate()
        crypto = AndroidCryptoProvider(this)
        val prefs = prefs()
        // The id is made once and kept in `nova_client`, so hosts see the same id across runs; it
        // is a random long as 16 hex digits, e.g. 255 gives 00000000000000ff and -1 gives
        // ffffffffffffffff.
        uniqueId = getSharedPreferences("nova_client", Context.MODE_PRIVATE).let { p ->
            p.getString("uniqueId", null) ?: String.format("%016x", SecureRandom().nextLong()).also {
                p.edit().putString("uniqueId", it).apply()
            }
        }
        // Each entry maps a uuid to a JSON string; a non-string value or unreadable JSON is logged
        // and skipped but left in the preferences.
        for ((uuid, raw) in prefs.all) {
            runCatching { computers[uuid] = load(JSONObject(raw as String)) }
                .onFailure { LimeLog.warning("Dropping unreadable stored host $uuid") }
        }
        ready.countDown()
        bindService(Intent(this, DiscoveryService::class.java), discoveryConnection, BIND_AUTO_CREATE)
    }

    override fun onBind(intent: Intent): IBinder = binder

    /**
     * Returning false means onRebind is not called; the next client gets onBind and must call
     * startPolling again.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        stopPolling()
        listener = null
        return false
    }

    override fun onDestroy() {
        stopPolling()
        unbindService(discoveryConnection)
        super.onDestroy()
    }

    /**
     * The flag is cleared first so that any thread between interrupt checks still leaves its loop
     * at the next condition test.
     */
    private fun stopPolling() {
        pollingActive = false
        discoveryBinder?.stopDiscovery()
        for (tuple in pollingTuples.values) tuple.thread?.interrupt()
        pollingTuples.clear()
    }

    private fun startPollingThread(computer: ComputerDetails) {
        // The tuple is built without a thread and given one before it is published, so the loop's
        // identity check compares against a complete tuple.
        val tuple = PollingTuple(computer, null)
        val thread = Thread({
            while (pollingActive && pollingTuples[computer.uuid] === tuple) {
                GameLambda51(this, 18, tuple).run()
                try {
                    // An interrupt during the sleep ends the thread; stopPolling, removeComputer
                    // and a replacing startPollingThread all rely on this.
                    Thread.sleep(POLL_INTERVAL_MS)
                } catch (e: InterruptedException) {
                    return@Thread
                }
            }
        }, "Polling thread for " + computer.name)
        tuple.thread = thread
        // put returns the tuple it replaced, and that tuple's thread is interrupted so only one
        // thread polls each uuid.
        pollingTuples.put(computer.uuid, tuple)?.thread?.interrupt()
        thread.start()
    }

    /**
     * The address a discovered host has from outside comes from a STUN server on the internet; no
     * run contacts one here, so the host keeps the addresses it announced.
     */
    fun populateExternalAddress(details: ComputerDetails) = Unit

    /**
     * The uuid comes from the host's answer, so an address that belongs to an already known host
     * merges into that host instead of adding a second one; false when no address answered.
     */
    fun addComputerBlocking(details: ComputerDetails): Boolean {
        ready.await()
        val polled = pollOnce(details) ?: return false
        val known = computers[polled.uuid]
        if (known != null) merge(known, polled) else computers[polled.uuid] = polled
        val stored = computers[polled.uuid]!!
        save(stored)
        listener?.let {
            it.notifyComputerUpdated(ComputerDetails(stored))
            // A polling thread starts only when a listener is set, polling is on and none runs yet
            // for this uuid.
            if (pollingActive && pollingTuples[stored.uuid] == null) startPollingThread(stored)
        }
        return true
    }

    /** Polls [details] once, updates the stored host and tells the listener; false when it did not answer. */
    fun runPoll(details: ComputerDetails, newPc: Boolean, offlineCount: Int): Boolean {
        val known = computers[details.uuid] ?: return false
        val polled = pollOnce(known)
        if (polled == null || polled.uuid != known.uuid) {
            // One missed answer leaves an online host as it is; from the second on it shows offline.
            if (offlineCount > 0 || known.state != ComputerDetails.State.ONLINE) {
                known.state = ComputerDetails.State.OFFLINE
                listener?.notifyComputerUpdated(ComputerDetails(known))
            }
            return false
        }
        merge(known, polled)
        listener?.notifyComputerUpdated(ComputerDetails(known))
        return true
    }

    /** Asks each of the host's addresses for server info; the details the first answer gives. */
    private fun pollOnce(details: ComputerDetails): ComputerDetails? {
        // Tried in this order, active address first; nulls are dropped and repeats collapse as
        // AddressTuple's equality decides.
        val addresses = linkedSetOf(details.activeAddress, details.manualAddress, details.localAddress,
            details.remoteAddress, details.ipv6Address).filterNotNull()
        for (address in addresses) {
            // A failed request moves on to the next address; the first answer ends the search even
            // if parsing it then fails, which returns null.
            val info = try {
                NvHTTP(address, details.httpsPort, uniqueId, details.serverCert, crypto).getServerInfo(true)
            } catch (e: Exception) {
                LimeLog.info("No server info from $address: $e")
                continue
            }
            return runCatching { fromServerInfo(details, address, info) }.getOrNull()
        }
        return null
    }

    /**
     * The result starts from base and is marked ONLINE at the address that answered.
     */
    private fun fromServerInfo(base: ComputerDetails, address: ComputerDetails.AddressTuple, info: String): ComputerDetails {
        val details = ComputerDetails(base)
        details.state = ComputerDetails.State.ONLINE
        details.activeAddress = address
        // A missing or blank hostname falls back to the address itself.
        details.name = NvHTTP.getXmlString(info, "hostname", false)?.ifBlank { null } ?: address.address
        details.uuid = NvHTTP.getXmlString(info, "uniqueid", true)!!
        NvHTTP.getXmlString(info, "HttpsPort", false)?.toIntOrNull()?.let { details.httpsPort = it }
        // A blank or all-zero MAC is not taken, so merge keeps the earlier one.
        NvHTTP.getXmlString(info, "mac", false)?.takeIf { it.isNotBlank() && it != "00:00:00:00:00:00" }?.let { details.macAddress = it }
        details.pairState = NvHTTP.getPairState(info)
        // A missing or non-numeric currentgame counts as 0.
        details.runningGameId = NvHTTP.getXmlString(info, "currentgame", false)?.toIntOrNull() ?: 0
        details.serverCommands = NvHTTP.getServerCommands(info)
        details.hostEvidence = com.calmerix.nova.hosts.NovaHostEvidence(details.pairState == com.calmerix.nova.nvstream.http.PairingManager.PairState.PAIRED,
            NvHTTP.getXmlString(info, "Permission", false)?.toLongOrNull(), null, null, details.serverCommands.size)
        return details
    }

    /** Copies what a poll or the user changed onto the stored host. */
    private fun merge(known: ComputerDetails, update: ComputerDetails) {
        // State, name, pair state, running game, library state and commands are always
        // overwritten; nullable addresses, MACs, cert and evidence keep the stored value when the
        // update has none.
        known.state = update.state
        known.name = update.name
        known.activeAddress = update.activeAddress ?: known.activeAddress
        known.manualAddress = update.manualAddress ?: known.manualAddress
        known.localAddress = update.localAddress ?: known.localAddress
        known.remoteAddress = update.remoteAddress ?: known.remoteAddress
        known.ipv6Address = update.ipv6Address ?: known.ipv6Address
        known.macAddress = update.macAddress ?: known.macAddress
        known.manualWakeMacAddress = update.manualWakeMacAddress ?: known.manualWakeMacAddress
        // A port of 0, as load gives when none was stored, never replaces a known port.
        if (update.httpsPort > 0) known.httpsPort = update.httpsPort
        known.serverCert = update.serverCert ?: known.serverCert
        known.pairState = update.pairState
        known.runningGameId = update.runningGameId
        known.runningGameUUID = update.runningGameUUID
        known.libraryState = update.libraryState
        known.serverCommands = update.serverCommands
        known.hostEvidence = update.hostEvidence ?: known.hostEvidence
    }

    private fun prefs() = getSharedPreferences("computers", Context.MODE_PRIVATE)

    private fun save(details: ComputerDetails) {
        // Only identity, addresses, MACs, port and certificate are written; state, pair state and
        // running game are rebuilt by polling.
        val json = JSONObject().put("name", details.name).put("uuid", details.uuid).put("httpsPort", details.httpsPort)
            .put("mac", details.macAddress).put("wakeMac", details.manualWakeMacAddress)
        for ((key, address) in listOf("manual" to details.manualAddress, "local" to details.localAddress,
            "remote" to details.remoteAddress, "ipv6" to details.ipv6Address, "active" to details.activeAddress)) {
            if (address != null) json.put(key, address.address + " " + address.port)
        }
        // The certificate is stored as its DER encoding in Base64 without line breaks.
        details.serverCert?.let { json.put("cert", Base64.encodeToString(it.encoded, Base64.NO_WRAP)) }
        prefs().edit().putString(details.uuid, json.toString()).apply()
    }

    private fun load(json: JSONObject): ComputerDetails {
        fun address(key: String) = json.optString(key).takeIf { it.isNotEmpty() }?.split(' ')
            ?.let { ComputerDetails.AddressTuple(it[0], it[1].toInt()) }
        val details = ComputerDetails()
        details.name = json.getString("name")
        details.uuid = json.getString("uuid")
        details.httpsPort = json.optInt("httpsPort")
        details.macAddress = json.optString("mac").ifEmpty { null }
        details.manualWakeMacAddress = json.optString("wakeMac").ifEmpty { null }
        details.manualAddress = address("manual")
        details.localAddress = address("local")
        details.remoteAddress = address("remote")
        details.ipv6Address = address("ipv6")
        details.activeAddress = address("active")
        details.serverCert = json.optString("cert").ifEmpty { null }?.let {
            CertificateFactory.getInstance("X.509").generateCertificate(Base64.decode(it, Base64.NO_WRAP).inputStream()) as X509Certificate
        }
        // Having a stored certificate is taken as paired until a poll reports otherwise.
        if (details.serverCert != null) details.pairState = com.calmerix.nova.nvstream.http.PairingManager.PairState.PAIRED
        return details
    }

    companion object {
        const val POLL_INTERVAL_MS = 3000L
        const val MDNS_QUERY_PERIOD_MS = 1000
    }
}
