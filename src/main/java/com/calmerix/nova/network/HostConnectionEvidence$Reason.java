package com.calmerix.nova.network;

/**
 * Only the first seven constants have keys in HostConnectionEvidence.hostReasons.
 */
public enum HostConnectionEvidence$Reason {
    UNSUPPORTED_PLATFORM,
    LOCALAPI_UNAVAILABLE,
    MALFORMED_STATUS,
    PEER_NOT_CONFIRMED,
    PEER_IDLE,
    TRANSPORT_UNKNOWN,
    OBSERVED,
    HOST_UNSUPPORTED,
    REQUEST_FAILED,
    UNSUPPORTED_SCHEMA,
    INCONSISTENT,
    STALE,
    FROM_THE_FUTURE,
    UNRECOGNIZED
}
