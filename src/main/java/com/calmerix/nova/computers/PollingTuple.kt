package com.calmerix.nova.computers

import com.calmerix.nova.nvstream.http.ComputerDetails

/** One polled host: its details, the lock its network requests hold and its polling thread. */
class PollingTuple(@JvmField val computer: ComputerDetails, @JvmField var thread: Thread?) {
    @JvmField val networkLock = Any()
    @JvmField var offlineCount = 0
    @JvmField var lastSuccessfulPollMs = 0L
}
