package com.calmerix.nova.ui;

import java.util.Set;

import kotlin.UnsignedKt;

/** Mutable state behind the live tuning lines; reset() clears the per-stream part. */
public final class NovaLiveTuningLines {

    public static final Set<String> SETTLED_STATES = UnsignedKt.setOf(new String[]{"adjusting", "stable"});
    public static final Set<String> HELD_STATES = UnsignedKt.setOf(new String[]{"applying", "measuring"});
    public static final Set<String> VIDEO_CODECS = UnsignedKt.setOf(new String[]{"h264", "hevc", "av1"});

    /**
     * Not cleared by reset, so serial keeps its value when a new stream starts.
     */
    public long serial;

    public Integer announced;

    public boolean eased;

    public Integer candidate;

    /**
     * Not cleared by reset either. It is paired with candidate, which reset sets to null.
     */
    public long candidateSinceMs;

    public NovaLiveTuningLines$Scope scope;

    public Long lastReadingAtMs;

    public Long lastLineAtMs;

    public NovaLiveTuningLine line;

    public final void reset() {
        this.announced = null;
        this.eased = false;
        this.candidate = null;
        this.scope = null;
        this.lastReadingAtMs = null;
        this.lastLineAtMs = null;
        this.line = null;
    }
}
