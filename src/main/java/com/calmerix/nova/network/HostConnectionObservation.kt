package com.calmerix.nova.network

import kotlin.math.min

import org.json.JSONObject

/** What the host reported, timestamped on the host and on this device separately. */
public data class HostConnectionObservation(
    /** The host's raw reply, re-parsed against the current clock on every evaluation. */
    public val body: String?,
    /** False when the host does not support the report. */
    public val supported: Boolean,
    /** On THIS device's monotonic clock. Never compared against the HOST's wall-clock `max_age_ms`. */
    public val receivedAtElapsedMs: Long,
    /** The host's capabilities the probe read first, when it did. */
    public val capabilities: com.calmerix.nova.api.PolarisCapabilities? = null,
) {
    /** [nowWallMs] is THIS device's clock; [nowElapsedMs] is THIS device's monotonic clock. */
    public fun evaluate(nowWallMs: Long, nowElapsedMs: Long): HostConnectionEvidence {
        // Checked before the body is parsed, so an unsupported host reports HOST_UNSUPPORTED
        // whatever its body holds.
        if (!supported) {
            return HostConnectionEvidence(
                HostConnectionEvidence.Status.UNKNOWN,
                HostConnectionEvidence.Transport.UNKNOWN,
                HostConnectionEvidence.Reason.HOST_UNSUPPORTED
            )
        }

        val evidence = HostConnectionEvidence.parseBody(body, nowWallMs)

        // Nothing was claimed, so there is nothing to age.
        if ((evidence.status == HostConnectionEvidence.Status.UNKNOWN)) {
            return evidence
        }

        // A reading received more than ten seconds ago on this device's clock no longer counts.
        val age = nowElapsedMs - receivedAtElapsedMs
        // The bound is inclusive: an age of exactly 10 000 ms still counts. A negative age, where
        // receipt is later than now, is treated as stale too.
        if ((age < 0L || age > 10_000L)) {
            return HostConnectionEvidence(
                HostConnectionEvidence.Status.UNKNOWN,
                HostConnectionEvidence.Transport.UNKNOWN,
                HostConnectionEvidence.Reason.STALE
            )
        }

        return evidence
    }

    /**
     * How long this reading stays fresh: bounded by the host's own `observed_at_ms` plus its
     * `max_age_ms` (capped at ten seconds) on the wall clock, and by ten seconds since receipt on
     * this device's monotonic clock. Null when there is nothing fresh to age.
     */
    public fun freshForMs(nowWallMs: Long, nowElapsedMs: Long): Long? {
        if ((evaluate(nowWallMs, nowElapsedMs).status == HostConnectionEvidence.Status.UNKNOWN)) {
            return null
        }
        val remainingMs: Long? =
            if (HostConnectionEvidence.parseBody(body, nowWallMs).status != HostConnectionEvidence.Status.UNKNOWN) {
                // A body that does not parse, or lacks the "tailscale" object or either number,
                // yields null.
                runCatching { JSONObject(body!!).getJSONObject("tailscale") }.getOrNull()?.let { tailscale ->
                    val nowOnHost: Long = HostConnectionEvidence.exactLong(tailscale.opt("observed_at_ms")) ?: return@let null
                    val maxAgeMs: Long = HostConnectionEvidence.exactLong(tailscale.opt("max_age_ms")) ?: return@let null
                    // The +1 marks the first millisecond past the window. Example: observed 1 000
                    // and max age 30 000 give a deadline of 1 000 + 10 000 + 1 = 11 001.
                    min(maxAgeMs, 10_000L) + nowOnHost + 1L
                }
            } else {
                null
            }
        if (remainingMs == null) {
            return null
        }
        // Example: receipt at 5 000 and now 8 000 on the monotonic clock give 3 001 ms, matching
        // the age > 10 000 check in evaluate.
        return min(remainingMs - nowWallMs, receivedAtElapsedMs + 10_001L - nowElapsedMs)
    }
}
