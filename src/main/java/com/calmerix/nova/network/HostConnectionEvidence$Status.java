package com.calmerix.nova.network;

/**
 * Unlike transport and reason, status has no string lookup map.
 */
public enum HostConnectionEvidence$Status {
    UNKNOWN,
    TAILSCALE,
    NOT_TAILSCALE;

    HostConnectionEvidence$Status() {}
}
