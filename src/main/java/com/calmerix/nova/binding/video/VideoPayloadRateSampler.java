/*
 * Turns successive three-value counter readings into a rate and keeps the last accepted reading in
 * previous as the baseline. Index 0 must stay the same positive value, index 1 is the payload
 * count and index 2 the clock. Any invalid or regressing reading restarts the baseline.
 */
package com.calmerix.nova.binding.video;

import java.util.Arrays;

/**
 * Converts monotonic video receive counters into a bounded video-payload bitrate.
 */
public final class VideoPayloadRateSampler {
    public long[] previous;

    public Double sample(long[] counters) {
        if (counters == null || counters.length != 3 || counters[0] <= 0 ||
            counters[1] < 0 || counters[2] < 0) {
            previous = null;
            return null;
        }

        long[] old = previous;
        if (old == null || counters[0] != old[0] ||
            counters[1] < old[1] || counters[2] < old[2]) {
            previous = Arrays.copyOf(counters, counters.length);
            return null;
        }

        long elapsed = counters[2] - old[2];
        if (elapsed < 500) {
            // Duplicate/fast poll: retain the first counter of the current window.
            return null;
        }

        previous = Arrays.copyOf(counters, counters.length);
        if (elapsed > 5_000) {
            return null;
        }

        // For example, a payload rise of 125000 over an elapsed of 1000 yields 125000 * 8 / 1000 =
        // 1000.0.
        double bitrate = ((double) (counters[1] - old[1]) * 8.0) / elapsed;
        if (!Double.isFinite(bitrate) || bitrate < 0) {
            return null;
        }

        return bitrate;
    }
}
