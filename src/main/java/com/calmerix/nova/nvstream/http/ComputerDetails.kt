package com.calmerix.nova.nvstream.http

import com.calmerix.nova.hosts.NovaHostEvidence
import com.calmerix.nova.nvstream.http.PairingManager.PairState

import java.security.cert.X509Certificate

/** A host PC as the app knows it: its addresses, identity, pairing and what it is running. */
class ComputerDetails() {
    enum class State { ONLINE, OFFLINE, UNKNOWN }

    enum class LibraryState { UNKNOWN, AVAILABLE, UNAVAILABLE }

    class AddressTuple(@JvmField val address: String, @JvmField val port: Int) {
        override fun equals(other: Any?) = other is AddressTuple && other.address == address && other.port == port

        override fun hashCode() = address.hashCode() * 31 + port

        override fun toString() = if (address.contains(':')) "[$address]:$port" else "$address:$port"
    }

    @JvmField var state = State.UNKNOWN
    @JvmField var name = ""
    @JvmField var uuid = ""
    @JvmField var activeAddress: AddressTuple? = null
    @JvmField var localAddress: AddressTuple? = null
    @JvmField var remoteAddress: AddressTuple? = null
    @JvmField var manualAddress: AddressTuple? = null
    @JvmField var ipv6Address: AddressTuple? = null
    @JvmField var macAddress: String? = null
    @JvmField var manualWakeMacAddress: String? = null
    @JvmField var httpsPort = 0
    @JvmField var serverCert: X509Certificate? = null
    @JvmField var pairState = PairState.NOT_PAIRED
    @JvmField var runningGameId = 0
    @JvmField var runningGameUUID: String? = null
    @JvmField var currentGameOwnerName: String? = null
    @JvmField var currentGameOwnerDeviceName: String? = null
    @JvmField var libraryState = LibraryState.UNKNOWN
    /** The commands the host lets a stream run, as its server info lists them. */
    @JvmField var serverCommands: List<String> = emptyList()
    /** What the host last reported it allows; null while it has not said. */
    @JvmField internal var hostEvidence: NovaHostEvidence? = null

    constructor(other: ComputerDetails) : this() {
        state = other.state
        name = other.name
        uuid = other.uuid
        activeAddress = other.activeAddress
        localAddress = other.localAddress
        remoteAddress = other.remoteAddress
        manualAddress = other.manualAddress
        ipv6Address = other.ipv6Address
        macAddress = other.macAddress
        manualWakeMacAddress = other.manualWakeMacAddress
        httpsPort = other.httpsPort
        serverCert = other.serverCert
        pairState = other.pairState
        runningGameId = other.runningGameId
        runningGameUUID = other.runningGameUUID
        currentGameOwnerName = other.currentGameOwnerName
        currentGameOwnerDeviceName = other.currentGameOwnerDeviceName
        libraryState = other.libraryState
        serverCommands = other.serverCommands
        hostEvidence = other.hostEvidence
    }

    fun copy(libraryState: LibraryState = this.libraryState) =
        ComputerDetails(this).also { it.libraryState = libraryState }

    /** The MAC address a wake packet goes to: the one the user set, else the one the host reported. */
    fun getWakeMacAddress(): String? = manualWakeMacAddress?.ifBlank { null } ?: macAddress?.ifBlank { null }

    override fun toString() = "ComputerDetails(name=$name, uuid=$uuid, state=$state, active=$activeAddress, pairState=$pairState)"
}
