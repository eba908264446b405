package com.calmerix.nova.binding.video.sourcetime;

import java.util.Arrays;

/**
 * Learns a target delay from the vsync lead (present time minus vsync time)
 * sampled over a sliding time window.
 *
 * The target grows at once to a high percentile of the samples plus a jitter
 * margin, and shrinks slowly only after a clean dwell. It is capped; when the
 * cap binds, {@link #getLimited()} reports it.
 */
public final class SourceTimeTargetDelay {
    /** Upper bound on the target delay. */
    private static final long MAX_DELAY_NS = (long) 100e6;

    /** The target is this percentile of the windowed samples plus the jitter margin. */
    private static final long TARGET_PERCENTILE = 98;
    // Samples older than this, relative to the newest one, are dropped.
    private static final long WINDOW_NS = 3_000_000_000L;
    /**
     * The ring holds at most 1024 samples whatever capacity the constructor gets. That capacity
     * only chooses the jitter margin.
     */
    private static final int CAPACITY = 1024;

    public final int capacity;
    // Ring buffer: sampleAt holds the admission time of each sample,
    // sampleValue the lead sample taken at that time.
    public final long[] sampleAt = new long[CAPACITY];
    public final long[] sampleValue = new long[CAPACITY];
    public final long[] scratch = new long[CAPACITY];
    public int head;
    public int size;
    // Last observed lead of the present time over the vsync time, or -1 before any vsync.
    public long leadNs = -1;
    public long periodNs;
    public long delayNs;
    public long cleanSinceNs = -1;
    public long lastAdmittedNs = -1;
    public long releaseRemainder;
    public boolean limited;
    // Set once a frame has been admitted while a vsync period was known.
    public boolean learned;

    public SourceTimeTargetDelay(int capacity) {
        this.capacity = capacity;
        leadNs = -1;
        cleanSinceNs = -1;
        lastAdmittedNs = -1;
        if (capacity < 1) {
            throw new IllegalArgumentException("capacity must be at least one frame");
        }
    }

    public synchronized boolean getLimited() {
        return limited;
    }

    /**
     * Admits one frame and returns the current target delay in nanoseconds.
     *
     * The delay grows immediately when the new target exceeds it. Otherwise,
     * after a 2 s clean dwell, it sheds 1 ms of delay per second of admitted
     * time past the dwell, never below the current target.
     */
    public synchronized long onAdmitted(
            long admittedHostBootNanos,
            long expectedHostBootNanos
    ) {
        // onVsync sets leadNs and periodNs together. Until the first vsync, delayNs has never
        // changed, so this returns 0.
        if (leadNs < 0 || periodNs <= 0) {
            // No vsync observed yet: keep the current delay.
            return delayNs;
        }
        // Only an early admission (negative offset) counts; it lowers the
        // sample, never below zero.
        push(admittedHostBootNanos,
                Math.max(0L, leadNs + Math.min(0L, admittedHostBootNanos - expectedHostBootNanos)));
        int count = size;
        for (int i = 0; i < count; i++) {
            scratch[i] = sampleValue[(head + i) % CAPACITY];
        }
        Arrays.sort(scratch, 0, size);
        // Zero-based index of ceil(98% of size): 50 samples give 48 and one sample gives 0. push
        // leaves size at least 1, so the index is never negative.
        int index = (int) ((TARGET_PERCENTILE * size + 99) / 100 - 1);
        long measured = scratch[index] + jitterMarginNs();
        // Judged before clamping, so this stays true while the target sits at the 100 ms cap.
        limited = measured > MAX_DELAY_NS;
        long target = Math.min(Math.max(measured, 0L), MAX_DELAY_NS);
        if (target > delayNs) {
            // Grow immediately and restart the clean dwell.
            delayNs = target;
            cleanSinceNs = -1;
            releaseRemainder = 0;
        } else {
            // The dwell starts at the first admission whose target does not exceed the delay.
            if (cleanSinceNs < 0) cleanSinceNs = admittedHostBootNanos;
            // Only the very first admission has no earlier time, and it sheds nothing.
            if (lastAdmittedNs >= 0) {
                long elapsedSinceClean = admittedHostBootNanos - cleanSinceNs;
                if (elapsedSinceClean >= 2_000_000_000L) {
                    long wallDelta = admittedHostBootNanos - lastAdmittedNs;
                    // Only the time past the dwell counts; the remainder carries
                    // sub-nanosecond shed over to the next frame.
                    long applicable = Math.max(0L, Math.min(wallDelta, elapsedSinceClean - 2_000_000_000L));
                    // Example: 16,666,667 ns past the dwell owes 16,666,667,000,000, which sheds
                    // 16,666 ns and carries 667,000,000.
                    long owed = applicable * 1_000_000 + releaseRemainder;
                    long shed = Math.min(delayNs - target, owed / 1_000_000_000L);
                    delayNs -= shed;
                    releaseRemainder = owed % 1_000_000_000L;
                }
            }
        }
        lastAdmittedNs = admittedHostBootNanos;
        learned = true;
        return delayNs;
    }

    /**
     * Observes one vsync: records the lead of the present time over the vsync
     * time and the vsync period. Ignored when the period is not positive.
     */
    public synchronized void onVsync(long nowNanos, long presentTimeNanos, long periodNs) {
        if (periodNs <= 0) return;
        // A present time already behind now counts as zero lead.
        leadNs = Math.max(0L, presentTimeNanos - nowNanos);
        this.periodNs = periodNs;
    }

    // Extra margin above the window percentile: one full vsync period, or
    // half a period when the capacity is below two frames.
    private long jitterMarginNs() {
        if (capacity < 2) {
            return periodNs / 2;
        }
        return periodNs;
    }

    public void push(long nowNanos, long leadNanos) {
        // When full, the oldest sample gives way to the new one.
        if (size == CAPACITY) {
            head = (head + 1) % CAPACITY;
            size--;
        }
        int index = (head + size) % CAPACITY;
        sampleAt[index] = nowNanos;
        sampleValue[index] = leadNanos;
        size++;
        // The age trim always keeps the newest sample, so a gap longer than 3 s leaves only that
        // one.
        while (size > 1 && nowNanos - sampleAt[head] > WINDOW_NS) {
            head = (head + 1) % CAPACITY;
            size--;
        }
    }
}
