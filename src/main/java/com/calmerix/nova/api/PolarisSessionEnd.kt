package com.calmerix.nova.api

/** How asking the host to end a session turned out. */
enum class PolarisSessionEnd {
    ENDED,
    REFUSED,
    NO_ANSWER,
    STILL_RUNNING,
    STILL_CLOSING,
}
