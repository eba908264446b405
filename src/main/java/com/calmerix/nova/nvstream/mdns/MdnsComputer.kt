package com.calmerix.nova.nvstream.mdns

import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress

/** A host that announced `_nvstream._tcp` on the local network: its name, addresses and port. */
class MdnsComputer(val name: String, val localAddr: InetAddress?, val v6Addr: Inet6Address?, val port: Int) {
    override fun toString() = "$name [${localAddr?.hostAddress}, ${v6Addr?.hostAddress}]:$port"

    companion object {
        /** Picks the IPv4 address (else any) and a global IPv6 address from what the service offered. */
        fun from(name: String, addresses: List<InetAddress>, port: Int) = MdnsComputer(
            name,
            addresses.firstOrNull { it is Inet4Address } ?: addresses.firstOrNull { it !is Inet6Address || !it.isLinkLocalAddress },
            addresses.filterIsInstance<Inet6Address>().firstOrNull { !it.isLinkLocalAddress && !it.isSiteLocalAddress },
            port,
        )
    }
}
