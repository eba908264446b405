package com.calmerix.nova.network;

import java.util.LinkedHashMap;
import java.util.Map;

//主机连接证据：连接状态、传输类型与原因。

public final class HostConnectionEvidence {
    /**
     * Maps each lowercase key to its Transport; LinkedHashMap keeps iteration in insertion order,
     * starting with UNKNOWN.
     */
    public static final Map<String, HostConnectionEvidence.Transport> transports;
    /**
     * Covers only the first seven Reason constants, so looking up HOST_UNSUPPORTED through
     * UNRECOGNIZED by key gives null.
     */
    public static final Map<String, HostConnectionEvidence.Reason> hostReasons;

    public HostConnectionEvidence(HostConnectionEvidence.Status status, HostConnectionEvidence.Transport transport,
            HostConnectionEvidence.Reason reason) {
        this.status = status;
        this.transport = transport;
        this.reason = reason;
    }

    public final HostConnectionEvidence.Status status;
    public final HostConnectionEvidence.Transport transport;
    public final HostConnectionEvidence.Reason reason;

    static {
        LinkedHashMap<String, HostConnectionEvidence.Transport> tpMap = new LinkedHashMap<>();
        tpMap.put("unknown", HostConnectionEvidence.Transport.UNKNOWN);
        tpMap.put("direct", HostConnectionEvidence.Transport.DIRECT);
        tpMap.put("derp", HostConnectionEvidence.Transport.DERP);
        tpMap.put("peer_relay", HostConnectionEvidence.Transport.PEER_RELAY);
        transports = tpMap;

        LinkedHashMap<String, HostConnectionEvidence.Reason> reasons = new LinkedHashMap<>();
        reasons.put("unsupported_platform", HostConnectionEvidence.Reason.UNSUPPORTED_PLATFORM);
        reasons.put("localapi_unavailable", HostConnectionEvidence.Reason.LOCALAPI_UNAVAILABLE);
        reasons.put("malformed_status", HostConnectionEvidence.Reason.MALFORMED_STATUS);
        reasons.put("peer_not_confirmed", HostConnectionEvidence.Reason.PEER_NOT_CONFIRMED);
        reasons.put("peer_idle", HostConnectionEvidence.Reason.PEER_IDLE);
        reasons.put("transport_unknown", HostConnectionEvidence.Reason.TRANSPORT_UNKNOWN);
        reasons.put("observed", HostConnectionEvidence.Reason.OBSERVED);
        hostReasons = reasons;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof HostConnectionEvidence)) return false;
        HostConnectionEvidence o = (HostConnectionEvidence) obj;
        // All three fields are enums, so == compares them exactly.
        return status == o.status && transport == o.transport && reason == o.reason;
    }

    @Override
    public int hashCode() {
        // Calls hashCode on every field, so a null status, transport or reason throws
        // NullPointerException here.
        return (status.hashCode() * 31 + transport.hashCode()) * 31 + reason.hashCode();
    }

    @Override
    public String toString() {
        return "HostConnectionEvidence(status=" + status + ", transport=" + transport + ", reason=" + reason + ")";
    }

  /**
   * Each constant has a lowercase key in HostConnectionEvidence.transports; add new ones there.
   */
  public enum Transport {
      UNKNOWN,
      DIRECT,
      DERP,
      PEER_RELAY;

      Transport() {}
  }

  /**
   * Only the first seven constants have keys in HostConnectionEvidence.hostReasons.
   */
  public enum Reason {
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

  /**
   * Unlike transport and reason, status has no string lookup map.
   */
  public enum Status {
      UNKNOWN,
      TAILSCALE,
      NOT_TAILSCALE;

      Status() {}
  }
}
