package com.calmerix.nova.binding.video;

/**
 * Fixed ring of 64 in-flight frame timestamps and their targets, consumed in timestamp order.
 */
public final class MediaCodecUpscalerFrames {

    public final long[] timestamps = new long[64];
    public final long[] targets = new long[64];
    public int head;
    public int size;
    public int overflow;
    public long lastTimestamp;
    public long consumedTimestamp;

    /**
     * Returns false and leaves output untouched when the timestamp is not above the last consumed
     * one, so repeated or reordered timestamps are ignored.
     */
    public final synchronized boolean consume(final long timestampUs, final Consumed output) {
        final var request = output;
        if (timestampUs <= this.consumedTimestamp) {
            return false;
        }
        var count = 0;
        // Queued entries older than timestampUs are skipped and counted as dropped.
        while (count < this.size && this.timestamps[(this.head + count) % this.timestamps.length] < timestampUs) {
            count += 1;
        }
        final var keep = count < this.size && this.timestamps[(this.head + count) % this.timestamps.length] == timestampUs;
        request.timestampUs = timestampUs;
        // Zero when this timestamp was never queued.
        request.targetNs = keep ? this.targets[(this.head + count) % this.timestamps.length] : 0L;
        // Dropped frames since the last consume, including any earlier overflow.
        request.dropped = this.overflow + count;
        final var remove = count + (keep ? 1 : 0);
        this.head = (this.head + remove) % this.timestamps.length;
        this.size -= remove;
        this.overflow = 0;
        this.consumedTimestamp = timestampUs;
        return true;
    }

    /** What a consume found: the frame's timestamp, its target (0 when never queued) and the frames dropped before it. */
    public static final class Consumed {
        public long timestampUs;
        public long targetNs;
        public int dropped;
    }
}
