package com.calmerix.nova

import java.net.InetAddress
import java.net.ServerSocket
import kotlin.random.Random

/**
 * A loopback port nothing listens on now, for a stand-in to bind. It is taken below the system's
 * ephemeral ports (32768 up), so no outgoing connection of a test running beside this one takes it
 * before the stand-in binds it.
 */
fun freePort(): Int {
    while (true) {
        val port = Random.nextInt(20_000, 32_000)
        if (runCatching { ServerSocket(port, 1, InetAddress.getByName("127.0.0.1")).close() }.isSuccess) return port
    }
}
