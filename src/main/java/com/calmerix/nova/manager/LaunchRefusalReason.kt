package com.calmerix.nova.manager

/** Why a launch was refused before the stream started. */
enum class LaunchRefusalReason {
    HOST_UNREACHABLE,
    HOST_TOO_OLD,
    HOST_REFUSED,
    PROFILE_NOT_DETERMINISTIC,
    POLARIS_REQUEST_REJECTED,
    PROFILE_NOT_SETTLED,
    BACKEND_UNREACHABLE,
    BACKEND_NOT_SETTLED,
    BACKEND_CHANGED,
    DISPLAY_ENVELOPE,
    TOPOLOGY_ENVELOPE,
    HDR_ENVELOPE,
    BITRATE_ENVELOPE,
    ENCODER_ENVELOPE,
}
