package com.calmerix.nova.binding.video.sourcetime;

import kotlin.collections.ArrayDeque;

/** Records released frames in a bounded FIFO (the oldest entry is dropped once 64
 *  are pending) and hands out the accumulated feedback counters. */
// synchronized: all state access is serialized across threads.
public final class PresentFeedbackSink {
  /**
   * Only entries are bounded. The counters below keep growing when entries are evicted.
   */
  public final ArrayDeque<PresentFeedbackSink$Pending> pending = new ArrayDeque<>(64);
  public long released = 0L;
  public long matched = 0L;
  public long unmatched = 0L;
  public long withinOneVsync = 0L;
  public long maxAbsErrorNs = 0L;
  public long sumAbsErrorNs = 0L;

  public synchronized void released(long ptsUs, long slotNs, long vsyncPeriodNs) {
    // Evict the oldest entry before adding, so at most 64 stay pending.
    if (pending.size() >= 64) {
      pending.removeFirst();
    }
    pending.addLast(new PresentFeedbackSink$Pending(ptsUs, slotNs, vsyncPeriodNs));
    released++;
  }

  /**
   * Built under the lock, so the six values come from a single consistent moment.
   */
  public synchronized PresentFeedbackSink$Counters counters() {
    return new PresentFeedbackSink$Counters(
      released,
      matched,
      unmatched,
      withinOneVsync,
      maxAbsErrorNs,
      sumAbsErrorNs
    );
  }

  /**
   * Only the pending entries are discarded; the counters keep their totals.
   */
  public synchronized void clear() {
    pending.clear();
  }
}
