package com.calmerix.nova.nvstream.wol

import com.calmerix.nova.LimeLog
import com.calmerix.nova.nvstream.http.ComputerDetails
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

/** Sends the Wake-on-LAN magic packet for a host's MAC address to each of the host's addresses. */
object WakeOnLanSender {
    /** The discard port and the ports the streaming server listens on. */
    private val PORTS = intArrayOf(9, 47998, 47999, 48000, 48002, 48010)

    /** [raw] as `aa:bb:cc:dd:ee:ff`, or null when it is not six hex bytes or is all zero. */
    @JvmStatic
    fun usableMacAddress(raw: String?): String? {
        val hex = raw?.trim()?.split(':', '-')?.takeIf { it.size == 6 && it.all { b -> b.length == 2 && b.toIntOrNull(16) != null } }
            ?: return null
        if (hex.all { it == "00" }) return null
        return hex.joinToString(":").lowercase()
    }

    /** Throws [IOException] when the host has no usable MAC or no packet could be sent. */
    @JvmStatic
    @Throws(IOException::class)
    fun sendWolPacket(computer: ComputerDetails) {
        val mac = usableMacAddress(computer.getWakeMacAddress()) ?: throw IOException("No MAC address for " + computer.name)
        val payload = ByteArray(6 + 16 * 6) { 0xFF.toByte() }
        val macBytes = mac.split(':').map { it.toInt(16).toByte() }
        for (i in 0 until 16) for (j in 0 until 6) payload[6 + i * 6 + j] = macBytes[j]
        val addresses = listOf(computer.localAddress, computer.remoteAddress, computer.manualAddress,
            computer.ipv6Address, computer.activeAddress).mapNotNull { it?.address }.distinct()
        var sent = false
        DatagramSocket().use { socket ->
            for (address in addresses) {
                val target = try {
                    InetAddress.getByName(address)
                } catch (e: IOException) {
                    LimeLog.warning("Wake-on-LAN: unknown host $address")
                    continue
                }
                for (port in PORTS) {
                    try {
                        socket.send(DatagramPacket(payload, payload.size, target, port))
                        sent = true
                    } catch (e: IOException) {
                        LimeLog.warning("Wake-on-LAN to $address:$port failed: $e")
                    }
                }
            }
        }
        if (!sent) throw IOException("Wake-on-LAN packet could not be sent to " + computer.name)
    }
}
