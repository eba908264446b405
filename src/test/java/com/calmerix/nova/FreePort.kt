package com.calmerix.nova

import java.net.InetAddress
import java.net.ServerSocket
import kotlin.random.Random

private val handedOut = HashSet<Int>()

/**
 * A loopback port nothing listens on now and no test of this run was given before, for a stand-in to
 * bind. It is taken below the system's ephemeral ports (32768 up), so no outgoing connection of a
 * test running beside this one takes it before the stand-in binds it.
 */
fun freePort(): Int = synchronized(handedOut) {
    generateSequence { Random.nextInt(20_000, 32_000) }
        .first { it !in handedOut && runCatching { ServerSocket(it, 1, InetAddress.getByName("127.0.0.1")).close() }.isSuccess }
        .also { handedOut += it }
}
