/*
 * Turns a host's JSON connection report into an immutable verdict of status, transport and reason,
 * judged against this device's wall clock. parseBody runs its checks in a fixed order: null body,
 * JSON shape, schema, reason, field types, active/transport consistency, then clock. The first
 * failing check returns UNKNOWN status and UNKNOWN transport with that check's reason. The static
 * maps turn report strings into enum constants and hold only values a host may send, while the
 * other Reason constants come from parseBody alone.
 */
package com.calmerix.nova.network;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//主机连接证据：连接状态、传输类型与原因。

public final class HostConnectionEvidence {
    /**
     * Keys are the exact lowercase strings in a report's "transport" field; a string not listed
     * maps to null.
     */
    public static final Map<String, HostConnectionEvidence.Transport> transports;
    /**
     * Only seven host-side reasons are keys, so a host cannot send a locally decided reason such
     * as "stale".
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
        // LinkedHashMap keeps the listed order when the maps are iterated.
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

    /**
     * Reads the host's connection report, {"tailscale": {"schema": 1, "reason": ..., "active":
     * true|false, "transport": ..., "observed_at_ms": ..., "max_age_ms": ...}}, against this
     * device's wall clock. Only an "observed" report that is well formed, consistent and fresh
     * claims a status; anything else is UNKNOWN with the reason why.
     */
    public static HostConnectionEvidence parseBody(String body, long nowWallMs) {
        if (body == null) {
            return unknown(Reason.REQUEST_FAILED);
        }
        JSONObject report;
        try {
            report = new JSONObject(body).getJSONObject("tailscale");
        } catch (JSONException e) {
            return unknown(Reason.UNRECOGNIZED);
        }
        // The schema must be the whole number 1; a string "1" or 1.5 makes exactLong return null.
        Long schema = exactLong(report.opt("schema"));
        if (schema == null || schema != 1L) {
            return unknown(Reason.UNSUPPORTED_SCHEMA);
        }
        // A missing or non-string reason becomes a null key, which the map does not hold, so it
        // reads as UNRECOGNIZED.
        Reason reason = hostReasons.get(report.opt("reason") instanceof String ? (String) report.opt("reason") : null);
        if (reason == null) {
            return unknown(Reason.UNRECOGNIZED);
        }
        // A host-reported failure such as "peer_idle" passes through as the reason without any
        // field checks.
        if (reason != Reason.OBSERVED) {
            return unknown(reason);
        }
        Object active = report.opt("active");
        Transport transport = transports.get(report.opt("transport") instanceof String ? (String) report.opt("transport") : null);
        Long observedAt = exactLong(report.opt("observed_at_ms"));
        Long maxAge = exactLong(report.opt("max_age_ms"));
        // A negative max age is rejected here, so the freshness window below is never negative.
        if (!(active instanceof Boolean) || transport == null || observedAt == null || maxAge == null || maxAge < 0L) {
            return unknown(Reason.UNRECOGNIZED);
        }
        // A Tailscale path names its transport; a connection outside Tailscale has none.
        if ((Boolean) active == (transport == Transport.UNKNOWN)) {
            return unknown(Reason.INCONSISTENT);
        }
        // Rejecting future times keeps the subtraction below non-negative.
        if (observedAt > nowWallMs) {
            return unknown(Reason.FROM_THE_FUTURE);
        }
        // The window is the smaller of maxAge and 10 s: maxAge 30000 with a report 12000 ms old
        // gives 12000 > 10000, so STALE; maxAge 0 accepts only observedAt equal to now.
        if (nowWallMs - observedAt > Math.min(maxAge, 10_000L)) {
            return unknown(Reason.STALE);
        }
        return new HostConnectionEvidence((Boolean) active ? Status.TAILSCALE : Status.NOT_TAILSCALE, transport, Reason.OBSERVED);
    }

    /** A JSON number that is a whole value within a long, else null (strings and fractions too). */
    public static Long exactLong(Object value) {
        if (value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        // NaN fails the equality test and infinities fail the range test, so both return null.
        if (value instanceof Double) {
            double d = (Double) value;
            // Below 2^63 the cast cannot overflow: 3.0 gives 3, while 2.5 gives null.
            if (d == Math.rint(d) && Math.abs(d) < 0x1p63) {
                return (long) d;
            }
        }
        return null;
    }

    private static HostConnectionEvidence unknown(Reason reason) {
        return new HostConnectionEvidence(Status.UNKNOWN, Transport.UNKNOWN, reason);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof HostConnectionEvidence)) return false;
        HostConnectionEvidence o = (HostConnectionEvidence) obj;
        return status == o.status && transport == o.transport && reason == o.reason;
    }

    @Override
    public int hashCode() {
        // Each enum constant's hash is folded in with multiplier 31, matching equals, which
        // compares all three fields.
        return (status.hashCode() * 31 + transport.hashCode()) * 31 + reason.hashCode();
    }

    @Override
    public String toString() {
        return "HostConnectionEvidence(status=" + status + ", transport=" + transport + ", reason=" + reason + ")";
    }

  public enum Transport {
      UNKNOWN,
      DIRECT,
      DERP,
      PEER_RELAY;

      Transport() {}
  }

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

  public enum Status {
      UNKNOWN,
      TAILSCALE,
      NOT_TAILSCALE;

      Status() {}
  }
}
