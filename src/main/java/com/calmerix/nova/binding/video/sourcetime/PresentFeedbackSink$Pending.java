package com.calmerix.nova.binding.video.sourcetime;

/**
 * One released frame awaiting display feedback.
 */
public final class PresentFeedbackSink$Pending {
  // Source-time PTS (microseconds).
  public final long ptsUs;

  // The slot the frame was released for (nanoseconds).
  public final long slotNs;

  // VSync period at release (nanoseconds).
  public final long vsyncPeriodNs;

  /**
   * Each instance is immutable and records the timing in effect when the frame was released.
   */
  public PresentFeedbackSink$Pending(long ptsUs, long slotNs, long vsyncPeriodNs) {
    this.ptsUs = ptsUs;
    this.slotNs = slotNs;
    this.vsyncPeriodNs = vsyncPeriodNs;
  }
}
