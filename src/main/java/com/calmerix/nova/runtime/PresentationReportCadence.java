package com.calmerix.nova.runtime;

/**
 * When the stream's client presentation report is due, and which key and time went last
 * (PresentationReportSender$$ExternalSyntheticLambda0 writes both under this object's lock).
 */
public final class PresentationReportCadence {
    /** A presentation unchanged this long is reported again. */
    public static final long REFRESH_INTERVAL_MS = 30_000L;

    /** The key of the last report sent; null before the first. */
    public String source;
    /** The time of the last report sent. */
    public long headerLimit;

    /**
     * Why a report of [key] at [time] goes: TRANSITION for a new key, REFRESH when [force] or the
     * last report is old enough; null when the presentation ended (no key) or nothing is due.
     */
    public synchronized Why due(long time, String key, boolean force) {
        if (key == null) {
            return null;
        }
        if (!key.equals(source)) {
            return Why.TRANSITION;
        }
        return force || time - headerLimit >= REFRESH_INTERVAL_MS ? Why.REFRESH : null;
    }

    /**
     * Reason a presentation report is sent; END is the fallback when nothing else is due.
     */
    public enum Why {
        TRANSITION,
        REFRESH,
        END
    }
}
