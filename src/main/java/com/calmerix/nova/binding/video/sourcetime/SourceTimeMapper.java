/*
 * Turns a stream of 90 kHz RTP timestamps and frame indices, each stamped with a local ingress
 * time in microseconds, into local target times that strictly increase within an epoch. observe
 * adds up RTP ticks since an anchor frame and estimates the local-minus-source offset as the
 * lowest raw offset over a 3 s window. After an 8-frame warmup it slews that offset slowly, then
 * adds a reserve to form the target. ready reports how late each frame actually was, and the
 * reserve grows or shrinks from a 98th-percentile lateness. Every reset bumps an epoch, and each
 * Point carries the epoch it was made in. observe, ready, reserveCapUs and reset share the
 * instance monitor, while the epoch has its own lock.
 */
package com.calmerix.nova.binding.video.sourcetime;


import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;

public final class SourceTimeMapper {

    /**
     * Ring capacities. The offset, envelope and ready rings are also trimmed to a 3 s window, so
     * their count limits only when samples arrive more often than about every 2.9 ms. The period
     * ring keeps exactly the last 31 deltas for a median.
     */
    private static final int MAX_OFFSET_SAMPLES = 1024;
    private static final int MAX_ENVELOPE_SAMPLES = 1024;
    private static final int MAX_READY_SAMPLES = 1024;
    private static final int MAX_PERIOD_SAMPLES = 31;

    private static final long US_PER_SECOND = 1_000_000L;
    // Largest microsecond value accepted anywhere in the mapping.
    private static final long MAX_TIME_US = Long.MAX_VALUE / 1000L;

    /**
     * A jump of more than this much source time between frames, that is more than 90000 RTP ticks,
     * is treated as a source discontinuity and resets the mapping.
     */
    private static final long FRAME_DISCONTINUITY_US = 1_000_000L;
    private static final long WARMUP_FRAMES = 8L;
    private static final long OFFSET_WINDOW_US = 3_000_000L;
    private static final long OFFSET_SLEW_US_PER_SECOND = 1_000L;
    private static final long OFFSET_MAX_STEP_US = 100L;
    private static final long OFFSET_DIVERGENCE_TOLERANCE_US = 5_000L;
    private static final long OFFSET_DIVERGENCE_FRAMES = 8L;
    private static final long OFFSET_BACKLOG_LIMIT_US = 20_000L;
    private static final long OFFSET_BACKLOG_HOLD_US = 1_000_000L;
    private static final long OFFSET_STEP_THRESHOLD_US = 20_000L;
    private static final long OFFSET_STEP_FRAMES = 8L;
    private static final long RESERVE_START_US = 3_000L;
    private static final long RESERVE_MAXIMUM_US = 12_000L;
    private static final long READINESS_WINDOW_US = 3_000_000L;
    private static final long READINESS_PERCENTILE = 98L;
    private static final long READINESS_MARGIN_US = 500L;
    private static final long RESERVE_ATTACK_US = 500L;
    private static final long CLEAN_HOLD_US = 2_000_000L;
    private static final long RESERVE_RELEASE_US_PER_SECOND = 250L;
    private static final long READINESS_HITCH_EXCLUSION_US = 25_000L;

    /**
     * Either 1 or 2; it multiplies the median frame period to cap the reserve, e.g. 2 × 16666 us
     * is 33332 us, but the cap stays at 12000 us.
     */
    public final int capacity;
    /**
     * Starting frame period, restored on every reset and used until inter-frame deltas supply a
     * median; bounded to (0, 1 s].
     */
    public final long admittedPeriodUs;

    /**
     * Parallel ring of ingress times and raw offsets (ingress minus source time); observe reads
     * the ring's minimum as the offset's lower envelope.
     */
    public final long[] offsetAt = new long[MAX_OFFSET_SAMPLES];
    public final long[] offsetValue = new long[MAX_OFFSET_SAMPLES];
    public final long[] readyAt = new long[MAX_READY_SAMPLES];
    public final long[] readyValue = new long[MAX_READY_SAMPLES];
    /**
     * Sort buffers, so the percentile and median lookups never reorder the rings themselves.
     */
    public final long[] readyScratch = new long[MAX_READY_SAMPLES];
    public final long[] periods = new long[MAX_PERIOD_SAMPLES];
    public final long[] periodScratch = new long[MAX_PERIOD_SAMPLES];
    /**
     * Ring of windowed minimum offsets after warmup; its oldest entry, about 3 s back, is the
     * baseline that divergence is measured against.
     */
    public final long[] envelopeAt = new long[MAX_ENVELOPE_SAMPLES];
    public final long[] envelopeValue = new long[MAX_ENVELOPE_SAMPLES];

    /**
     * False until the first frame with a nonzero RTP timestamp anchors the mapping after a reset.
     */
    public boolean have;
    /**
     * ticks counts RTP ticks since the anchor frame, so source time is ticks × 1000 / 90 us;
     * offset is the slewed local-minus-source offset; lastAnchor is the previous accepted ingress
     * time.
     */
    public long ticks, offset, observations, lastAnchor, lastTarget, lastReady;
    public long lastFrame, lastRtp;
    public long backlogSince;
    public long divergenceFrames, stepFrames;
    public int divergenceDirection, stepDirection, backlogDirection;
    public int offsetHead, offsetSize, readyHead, readySize, periodHead, periodSize;
    public int envelopeHead, envelopeSize;
    /**
     * Carry fractional microseconds of the slew and release rates between calls, so small
     * per-frame amounts add up instead of truncating to zero.
     */
    public long slewRemainder, releaseRemainder, cleanSince;
    /**
     * period is the median frame period in microseconds; reserve is the headroom added to base
     * time to form the target, kept within [0, reserveCapUs()].
     */
    public long period, reserve;
    public boolean pressure;
    /**
     * Separate lock, so getEpoch and whileCurrent never wait on the instance monitor; resetLocked
     * takes it to bump the epoch.
     */
    public final Object epochLock = new Object();
    public long epochValue;

    /**
     * resetLocked runs last because reserveCapUs reads capacity and period; it also moves the
     * epoch from 0 to 1, so the first Points carry epoch 1.
     */
    public SourceTimeMapper(int capacity, long admittedPeriodUs) {
        this.backlogSince = -1;
        this.period = admittedPeriodUs;
        this.cleanSince = -1;
        if (capacity != 1 && capacity != 2) throw new IllegalStateException("capacity must be 1 or 2");
        if (admittedPeriodUs <= 0 || admittedPeriodUs > US_PER_SECOND) throw new IllegalStateException("admitted period out of range");
        this.capacity = capacity;
        this.admittedPeriodUs = admittedPeriodUs;
        resetLocked();
    }

    public final long getEpoch() {
        synchronized (epochLock) {
            return epochValue;
        }
    }

    /**
     * Rejected Point in the current epoch with zeroed times, and both valid and active false.
     */
    public final Point invalid(int frameIndex, long rtp, String reason) {
        return new Point(this.epochValue, frameIndex, rtp, 0, 0, 0, false, false, reason);
    }

    /**
     * Each path that calls resetLocked returns a Point in the new epoch, so any earlier Point
     * stops counting as current in ready.
     */
    public final synchronized Point observe(int frameIndex, long rtp, long ingressUs) {
        // Both values are compared modulo 2^32, so wraparound counts forward: the largest 32-bit
        // frame index followed by 0 gives a delta of 1.
        long rtp32 = rtp & 0xffff_ffffL;
        long frame32 = frameIndex & 0xffff_ffffL;
        // Rejects negative ingress times and keeps RESERVE_MAXIMUM_US of headroom below
        // MAX_TIME_US; after the reset, the next frame starts a new anchor.
        if (ingressUs < 0 || ingressUs > MAX_TIME_US - RESERVE_MAXIMUM_US) {
            resetLocked();
            return invalid(frameIndex, rtp32, "clock_mapping_unstable");
        }

        String discontinuity = "warmup";
        if (have) {
            long frame_delta = (frame32 - lastFrame) & 0xffff_ffffL;
            long rtp_delta = (rtp32 - lastRtp) & 0xffff_ffffL;
            // A zero delta, or one of 2^31 or more, means the frame index did not advance, so the
            // frame is dropped without touching any state.
            if (frame_delta == 0 || frame_delta >= 1L << 31) {
                return invalid(frameIndex, rtp32, "stale_frame");
            }
            // 90 kHz RTP ticks to microseconds
            if (ingressUs < lastAnchor || rtp_delta >= 1L << 31 || (rtp_delta * 1000L) / 90L > FRAME_DISCONTINUITY_US) {
                // Local time going backwards is a clock problem, while a backwards or over-1 s RTP
                // jump is a source problem. After the reset, have is false and the block below
                // re-anchors on this frame.
                discontinuity = ingressUs < lastAnchor ? "clock_mapping_unstable" : "source_discontinuity";
                resetLocked();
            } else {
                // Same RTP timestamp as the last accepted frame: only lastFrame advances, so the
                // next frame delta counts from this frame while the RTP delta still counts from
                // the last accepted timestamp.
                if (rtp_delta == 0) {
                    lastFrame = frame32;
                    return invalid(frameIndex, rtp32, "duplicate_timestamp");
                }
                ticks += rtp_delta;
                // Per-frame period from the tick delta, e.g. 6000 ticks over 2 frames gives 66666
                // / 2 = 33333 us.
                long period_candidate = (rtp_delta * 1000L / 90L) / frame_delta;
                if (periodSize == periods.length) {
                    periodHead = (periodHead + 1) % periods.length;
                    periodSize -= 1;
                }
                periods[(periodHead + periodSize) % periods.length] = period_candidate;
                periodSize += 1;
                for (int i = 0; i < periodSize; i++) {
                    periodScratch[i] = periods[(periodHead + i) % periods.length];
                }
                Arrays.sort(periodScratch, 0, periodSize);
                // Median of up to the last 31 periods (index 15 once full; with an even count it
                // takes the upper middle), floored at 1. The reserve is clamped again because its
                // cap depends on period.
                period = Math.max(1, periodScratch[periodSize / 2]);
                reserve = Math.min(reserve, reserveCapUs());
            }
        }

        // The first frame after a reset becomes the anchor: source time starts at 0 and the offset
        // starts at this frame's ingress time.
        if (!have) {
            // A zero timestamp cannot anchor, so the mapping stays unset and the next frame tries
            // again.
            if (rtp32 == 0) return invalid(frameIndex, rtp32, "source_timestamp_missing");
            have = true;
            ticks = 0;
            offset = ingressUs;
            lastAnchor = ingressUs;
        }

        // Largest tick count whose microsecond value stays within MAX_TIME_US.
        if (ticks > MAX_TIME_US * 90L / 1000L) {
            resetLocked();
            return invalid(frameIndex, rtp32, "clock_mapping_unstable");
        }
        // e.g. 3000 ticks give 33333 us.
        long source_us = (ticks * 1000L) / 90L;
        long raw_offset = ingressUs - source_us;
        // low becomes the smallest raw offset in the last 3 s, including this frame: the arrival
        // with the least delay relative to source time.
        pushOffset(ingressUs, raw_offset);
        long low = Long.MAX_VALUE;
        for (int i = 0; i < offsetSize; i++) {
            long value = offsetValue[(offsetHead + i) % offsetValue.length];
            if (value < low) low = value;
        }
        observations += 1;
        // For the first 8 observations the offset only snaps down to low, with no slew limit;
        // observation 8 is both the last snap and the first active point.
        if (observations <= WARMUP_FRAMES) {
            offset = Math.min(offset, low);
        } else {
            pushEnvelope(ingressUs, low);
            // The slew budget grows by 1000 us per second of ingress time, at most 100 us per
            // frame. e.g. 33333 us elapsed adds 33,333,000, which gives a 33 us limit with 333,000
            // carried.
            long elapsed = ingressUs - lastAnchor;
            slewRemainder += elapsed * OFFSET_SLEW_US_PER_SECOND;
            long slew_limit = Math.min(OFFSET_MAX_STEP_US, slewRemainder / US_PER_SECOND);
            slewRemainder %= US_PER_SECOND;
            long raw_delta = low - offset;
            long slew_delta = RangesKt.coerceIn(raw_delta, -slew_limit, slew_limit);
            long threshold = Math.max(OFFSET_DIVERGENCE_TOLERANCE_US, 4_000L);
            // The envelope head is the oldest windowed minimum. A frame counts toward divergence
            // only when the minimum and the raw offset have both moved more than 5000 us from it
            // in the same direction.
            int newest_direction = directionBeyond(low - envelopeValue[envelopeHead], threshold);
            int raw_direction = directionBeyond(raw_offset - envelopeValue[envelopeHead], threshold);
            if (newest_direction != raw_direction) newest_direction = 0;
            divergenceFrames = newest_direction == 0 ? 0 : (newest_direction == divergenceDirection ? divergenceFrames + 1 : 1);
            divergenceDirection = newest_direction;

            // Counts consecutive frames whose raw offset lies more than 20000 us from the current
            // offset in one direction.
            int candidate_direction = directionBeyond(raw_offset - offset, OFFSET_STEP_THRESHOLD_US);
            stepFrames = candidate_direction == 0 ? 0 : (candidate_direction == stepDirection ? stepFrames + 1 : 1);
            stepDirection = candidate_direction;
            // Backlog is the part of raw_delta the slew limit left unapplied; its start time is
            // kept while it stays over 20000 us in the same direction.
            int backlog_direction = directionBeyond(raw_delta - slew_delta, OFFSET_BACKLOG_LIMIT_US);
            if (backlog_direction == 0) {
                backlogSince = -1;
            } else if (backlog_direction != backlogDirection || backlogSince < 0) {
                backlogSince = ingressUs;
            }
            backlogDirection = backlog_direction;
            // Eight divergent frames, eight stepped frames or over 1 s of backlog reset the
            // mapping and re-observe this frame. That call finds have false and observations at 1,
            // so it cannot recurse again. Its point is returned as inactive with the unstable
            // reason.
            if (divergenceFrames >= OFFSET_DIVERGENCE_FRAMES || stepFrames >= OFFSET_STEP_FRAMES ||
                    (backlogSince >= 0 && ingressUs - backlogSince > OFFSET_BACKLOG_HOLD_US)) {
                resetLocked();
                Point fresh = observe(frameIndex, rtp, ingressUs);
                return new Point(fresh.epoch, fresh.frame, fresh.rtp, fresh.sourceUs, fresh.baseUs, fresh.targetUs, fresh.valid, false, "clock_mapping_unstable");
            }
            offset += slew_delta;
        }
        // base is the frame's arrival estimate in local time; the checks below keep base + reserve
        // and the target within MAX_TIME_US.
        long base = offset + source_us;
        if (base < 0 || base > MAX_TIME_US - reserve) {
            resetLocked();
            return invalid(frameIndex, rtp32, "clock_mapping_unstable");
        }
        // If base + reserve is at or behind the previous target, the target becomes that target
        // plus 1 us.
        long target = Math.max(base + reserve, lastTarget + 1);
        if (target > MAX_TIME_US) {
            resetLocked();
            return invalid(frameIndex, rtp32, "clock_mapping_unstable");
        }
        boolean active = observations >= WARMUP_FRAMES;
        // A discontinuity reason appears only on the frame that caused the reset; otherwise the
        // reason is warmup until the eighth observation, then none.
        String next_reason = discontinuity.equals("warmup") ? (active ? "none" : "warmup") : discontinuity;
        // State is committed only here, after every rejection path.
        lastFrame = frame32;
        lastRtp = rtp32;
        lastAnchor = ingressUs;
        lastTarget = target;
        return new Point(this.epochValue, frameIndex, rtp32, source_us, base, target, true, active, next_reason);
    }

    /**
     * Appends to a ring of up to 1024 samples, then evicts from the head each sample more than
     * OFFSET_WINDOW_US older than atUs. The sample just pushed always survives, so the head is
     * valid afterwards.
     */
    public final void pushEnvelope(long atUs, long value) {
        if (envelopeSize == envelopeAt.length) {
            envelopeHead = (envelopeHead + 1) % envelopeAt.length;
            envelopeSize -= 1;
        }
        int index = (envelopeHead + envelopeSize) % envelopeAt.length;
        envelopeAt[index] = atUs;
        envelopeValue[index] = value;
        envelopeSize += 1;
        while (envelopeSize > 0 && (atUs - envelopeAt[envelopeHead]) > OFFSET_WINDOW_US) {
            envelopeHead = (envelopeHead + 1) % envelopeAt.length;
            envelopeSize -= 1;
        }
    }

    /**
     * Same ring-and-window scheme as pushEnvelope, holding the raw offsets whose minimum observe
     * reads.
     */
    public final void pushOffset(long atUs, long value) {
        if (offsetSize == offsetAt.length) {
            offsetHead = (offsetHead + 1) % offsetAt.length;
            offsetSize -= 1;
        }
        int index = (offsetHead + offsetSize) % offsetAt.length;
        offsetAt[index] = atUs;
        offsetValue[index] = value;
        offsetSize += 1;
        while (offsetSize > 0 && (atUs - offsetAt[offsetHead]) > OFFSET_WINDOW_US) {
            offsetHead = (offsetHead + 1) % offsetAt.length;
            offsetSize -= 1;
        }
    }

    /**
     * Same scheme over READINESS_WINDOW_US, holding lateness samples for ready's percentile.
     */
    public final void pushReady(long atUs, long value) {
        if (readySize == readyAt.length) {
            readyHead = (readyHead + 1) % readyAt.length;
            readySize -= 1;
        }
        int index = (readyHead + readySize) % readyAt.length;
        readyAt[index] = atUs;
        readyValue[index] = value;
        readySize += 1;
        while (readySize > 0 && (atUs - readyAt[readyHead]) > READINESS_WINDOW_US) {
            readyHead = (readyHead + 1) % readyAt.length;
            readySize -= 1;
        }
    }

    /**
     * Takes the frame's lateness at nowUs and adapts reserve. It returns true only for a valid
     * point from the current epoch.
     */
    public final synchronized boolean ready(Point point, long nowUs) {
        boolean current = point.valid && point.epoch == this.epochValue;
        // A current point is reported as such even when no readiness sample is taken.
        if (!current || nowUs < point.baseUs || nowUs < lastReady || nowUs > MAX_TIME_US) return current;

        // Zero on the first sample after a reset, so no release time accrues then; lastReady moves
        // on hitches too.
        long interval = lastReady == 0 ? 0 : nowUs - lastReady;
        lastReady = nowUs;
        long lateness = nowUs - point.baseUs;
        // Lateness over 25000 us counts as a hitch: it sets pressure and restarts the clean hold,
        // but stays out of the percentile and leaves reserve unchanged.
        if (lateness > READINESS_HITCH_EXCLUSION_US) {
            pressure = true;
            cleanSince = -1;
            return true;
        }

        pushReady(nowUs, lateness);
        int valueSize = readySize;
        for (int i = 0; i < valueSize; i++) {
            readyScratch[i] = readyValue[(readyHead + i) % readyValue.length];
        }
        Arrays.sort(readyScratch, 0, readySize);
        // Zero-based ceiling rank of the 98th percentile: 1 sample gives index 0, 50 give 48, 100
        // give 97.
        int percentile = (int) (((readySize * READINESS_PERCENTILE) + 99) / 100 - 1);
        long required = readyScratch[percentile] + READINESS_MARGIN_US;
        long max_reserve = reserveCapUs();
        pressure = required > max_reserve;
        required = Math.min(required, max_reserve);
        // Reserve rises by at most 500 us per sample, e.g. 3000 toward 5200 becomes 3500.
        if (required > reserve) {
            reserve += Math.min(RESERVE_ATTACK_US, required - reserve);
            cleanSince = -1;
        } else {
            // Release starts only after 2 s with no increase. It then runs at 250 us per second of
            // call spacing and never goes below required; e.g. 16666 us spacing releases 4 us and
            // carries 166,500.
            if (cleanSince < 0) cleanSince = nowUs;
            long clean = nowUs - cleanSince;
            if (clean >= CLEAN_HOLD_US) {
                // Limits the first release to the time past the hold, not the whole interval.
                long release_interval = Math.min(interval, clean - CLEAN_HOLD_US);
                releaseRemainder += release_interval * RESERVE_RELEASE_US_PER_SECOND;
                long release = Math.min(reserve - required, releaseRemainder / US_PER_SECOND);
                reserve -= release;
                releaseRemainder %= US_PER_SECOND;
            }
        }
        // Clamped again because the cap may have dropped as the median period changed.
        reserve = RangesKt.coerceIn(reserve, 0L, max_reserve);
        return true;
    }

    /**
     * e.g. capacity 1 with an 8333 us period gives 8333, while capacity 2 with 16666 gives the
     * 12000 maximum.
     */
    public final synchronized long reserveCapUs() {
        return Math.min(RESERVE_MAXIMUM_US, ((long) capacity) * period);
    }

    public final synchronized void reset() {
        resetLocked();
    }

    /**
     * Runs under the monitor from observe and reset, and from the constructor. period is restored
     * before reserve because reserveCapUs reads it.
     */
    public final void resetLocked() {
        synchronized (epochLock) {
            epochValue += 1;
        }
        have = false;
        ticks = 0;
        observations = 0;
        offset = 0;
        lastAnchor = 0;
        lastTarget = 0;
        lastReady = 0;
        slewRemainder = 0;
        releaseRemainder = 0;
        cleanSince = -1;
        pressure = false;
        offsetHead = 0;
        offsetSize = 0;
        envelopeHead = 0;
        envelopeSize = 0;
        backlogSince = -1;
        divergenceFrames = 0;
        stepFrames = 0;
        divergenceDirection = 0;
        stepDirection = 0;
        backlogDirection = 0;
        readyHead = 0;
        readySize = 0;
        periodHead = 0;
        periodSize = 0;
        period = admittedPeriodUs;
        reserve = Math.min(RESERVE_START_US, reserveCapUs());
    }

    /**
     * Runs action only if livePlayerEpoch is still the epoch. epochLock is held throughout, so a
     * reset cannot advance the epoch until action returns.
     */
    public final boolean whileCurrent(long livePlayerEpoch, Function0<Unit> action) {
        synchronized (epochLock) {
            if (epochValue == livePlayerEpoch) {
                action.invoke();
                return true;
            }
            return false;
        }
    }

    /**
     * Immutable result of observe. sourceUs is source time since the anchor, baseUs the arrival
     * estimate and targetUs base plus reserve; valid marks usable times and active marks
     * post-warmup.
     */
    public static final class Point {
        public final long epoch;
        public final int frame;
        public final long rtp;
        public final long sourceUs;
        public final long baseUs;
        public final long targetUs;
        public final boolean valid;
        public final boolean active;
        public final String reason;

        public Point(long epoch, int frame, long rtp, long sourceUs, long baseUs, long targetUs, boolean valid, boolean active, String reason) {
            this.epoch = epoch;
            this.frame = frame;
            this.rtp = rtp;
            this.sourceUs = sourceUs;
            this.baseUs = baseUs;
            this.targetUs = targetUs;
            this.valid = valid;
            this.active = active;
            this.reason = reason;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Point)) {
                return false;
            }
            Point point = (Point) o;
            return epoch == point.epoch && frame == point.frame && rtp == point.rtp && sourceUs == point.sourceUs
                    && baseUs == point.baseUs && targetUs == point.targetUs && valid == point.valid
                    && active == point.active && reason.equals(point.reason);
        }

        @Override
        public final int hashCode() {
            int result = Long.hashCode(epoch);
            result = result * 31 + frame;
            result = result * 31 + Long.hashCode(rtp);
            result = result * 31 + Long.hashCode(sourceUs);
            result = result * 31 + Long.hashCode(baseUs);
            result = result * 31 + Long.hashCode(targetUs);
            result = result * 31 + Boolean.hashCode(valid);
            result = result * 31 + Boolean.hashCode(active);
            return result * 31 + reason.hashCode();
        }

        @Override
        public final String toString() {
            return "Point(epoch=" + epoch + ", frame=" + frame + ", rtp=" + rtp + ", sourceUs=" + sourceUs
                    + ", baseUs=" + baseUs + ", targetUs=" + targetUs + ", valid=" + valid + ", active=" + active
                    + ", reason=" + reason + ")";
        }
    }

    /** +1 when value lies above threshold, -1 below -threshold, else 0. */
    private static int directionBeyond(long value, long threshold) {
        return value > threshold ? 1 : (value < -threshold ? -1 : 0);
    }
}
