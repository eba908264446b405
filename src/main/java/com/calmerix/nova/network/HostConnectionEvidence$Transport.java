package com.calmerix.nova.network;

/**
 * Each constant has a lowercase key in HostConnectionEvidence.transports; add new ones there.
 */
public enum HostConnectionEvidence$Transport {
    UNKNOWN,
    DIRECT,
    DERP,
    PEER_RELAY;

    HostConnectionEvidence$Transport() {}
}
