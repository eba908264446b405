package com.calmerix.nova.manager

/**
 * Where the launcher is in putting a host to sleep: idle, counting down while the power button is
 * held, or waiting for the host's answer. Any phase but [Phase.IDLE] is busy.
 */
class HostSleepSequence {
    enum class Phase { IDLE, COUNTING_DOWN, REQUESTING }

    @Volatile var phase = Phase.IDLE

    val isBusy: Boolean get() = phase != Phase.IDLE
}
