/*
 * Queues each released frame's timestamp, target slot and VSync period in a FIFO capped at 64
 * entries. It also keeps running feedback totals, which callers read as an immutable Counters
 * copy. Every method is synchronized on the sink, so a release, a counter read and a clear never
 * interleave. clear empties only the queue, and the totals keep counting across it.
 */
package com.calmerix.nova.binding.video.sourcetime;

import kotlin.collections.ArrayDeque;

/** Records released frames in a bounded FIFO (the oldest entry is dropped once 64
 *  are pending) and hands out the accumulated feedback counters. */
// synchronized: all state access is serialized across threads.
public final class PresentFeedbackSink {
  /**
   * The initial capacity of 64 matches the cap enforced in released, so the deque is presized for
   * its largest size.
   */
  public final ArrayDeque<PresentFeedbackSink.Pending> pending = new ArrayDeque<>(64);
  /**
   * Counts every call to released, including frames later evicted from the queue or removed by
   * clear.
   */
  public long released = 0L;
  public long matched = 0L;
  public long unmatched = 0L;
  public long withinOneVsync = 0L;
  public long maxAbsErrorNs = 0L;
  public long sumAbsErrorNs = 0L;

  public synchronized void released(long ptsUs, long slotNs, long vsyncPeriodNs) {
    // Evicting the oldest entry before adding keeps at most 64 pending: after 70 releases the
    // queue holds the last 64 and released is 70.
    if (pending.size() >= 64) {
      pending.removeFirst();
    }
    pending.addLast(new PresentFeedbackSink.Pending(ptsUs, slotNs, vsyncPeriodNs));
    released++;
  }

  /**
   * Copying under the lock gives callers six totals taken at one instant rather than fields read
   * one at a time.
   */
  public synchronized PresentFeedbackSink.Counters counters() {
    return new PresentFeedbackSink.Counters(
      released,
      matched,
      unmatched,
      withinOneVsync,
      maxAbsErrorNs,
      sumAbsErrorNs
    );
  }

  /**
   * Drops the pending frames without touching released or the other totals.
   */
  public synchronized void clear() {
    pending.clear();
  }

  /**
   * One released frame awaiting display feedback.
   */
  public static final class Pending {
    // Source-time PTS (microseconds).
    public final long ptsUs;

    // The slot the frame was released for (nanoseconds).
    public final long slotNs;

    // VSync period at release (nanoseconds).
    public final long vsyncPeriodNs;

    /**
     * Stores the three release values unchanged; no unit conversion happens here.
     */
    public Pending(long ptsUs, long slotNs, long vsyncPeriodNs) {
      this.ptsUs = ptsUs;
      this.slotNs = slotNs;
      this.vsyncPeriodNs = vsyncPeriodNs;
    }
  }

  /** Feedback counters read from a {@link PresentFeedbackSink}. */
  public static final class Counters {
    public final long released;
    public final long matched;
    public final long unmatched;
    public final long withinOneVsync;
    public final long maxAbsErrorNs;
    public final long sumAbsErrorNs;

    public Counters(
      long released,
      long matched,
      long unmatched,
      long withinOneVsync,
      long maxAbsErrorNs,
      long sumAbsErrorNs
    ) {
      this.released = released;
      this.matched = matched;
      this.unmatched = unmatched;
      this.withinOneVsync = withinOneVsync;
      this.maxAbsErrorNs = maxAbsErrorNs;
      this.sumAbsErrorNs = sumAbsErrorNs;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof Counters)) {
        return false;
      }
      Counters other = (Counters) o;
      return released == other.released
          && matched == other.matched
          && unmatched == other.unmatched
          && withinOneVsync == other.withinOneVsync
          && maxAbsErrorNs == other.maxAbsErrorNs
          && sumAbsErrorNs == other.sumAbsErrorNs;
    }

    @Override
    public int hashCode() {
      int result = Long.hashCode(released);
      result = result * 31 + Long.hashCode(matched);
      result = result * 31 + Long.hashCode(unmatched);
      result = result * 31 + Long.hashCode(withinOneVsync);
      result = result * 31 + Long.hashCode(maxAbsErrorNs);
      return result * 31 + Long.hashCode(sumAbsErrorNs);
    }

    @Override
    public String toString() {
      return "Counters(released=" + released
          + ", matched=" + matched
          + ", unmatched=" + unmatched
          + ", withinOneVsync=" + withinOneVsync
          + ", maxAbsErrorNs=" + maxAbsErrorNs
          + ", sumAbsErrorNs=" + sumAbsErrorNs
          + ")";
    }
  }
}
