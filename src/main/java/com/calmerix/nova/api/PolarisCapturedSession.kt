package com.calmerix.nova.api

/** Where a session the app ended stands in the host's next status. */
enum class PolarisCapturedSession {
    RUNNING,
    CLOSING,
    GONE,
}
