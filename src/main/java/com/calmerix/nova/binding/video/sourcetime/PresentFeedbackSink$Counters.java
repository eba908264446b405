package com.calmerix.nova.binding.video.sourcetime;

/** Feedback counters read from a {@link PresentFeedbackSink}. */
public final class PresentFeedbackSink$Counters {
  public final long released;
  public final long matched;
  public final long unmatched;
  public final long withinOneVsync;
  public final long maxAbsErrorNs;
  public final long sumAbsErrorNs;

  /**
   * This is a value copy. Later changes to the sink do not affect it.
   */
  public PresentFeedbackSink$Counters(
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
    if (!(o instanceof PresentFeedbackSink$Counters)) {
      return false;
    }
    PresentFeedbackSink$Counters other = (PresentFeedbackSink$Counters) o;
    // Equality is value-based across all six counters, so two reads with no activity between them
    // compare equal.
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
