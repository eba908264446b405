package com.calmerix.nova.nvstream.http

/** What became of asking the host to forget this device before it is removed here. */
enum class HostForgetResult {
    FULLY_REMOVED,
    LOCAL_ONLY_REACHABLE,
    LOCAL_ONLY_UNREACHABLE,
    LOCAL_ONLY_UNSUPPORTED,
}
