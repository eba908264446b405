package com.calmerix.nova.binding.video.sourcetime;

import java.util.LinkedHashMap;

/**
 * A point-in-time copy of {@link SourceTimeCounters}.
 */
public final class SourceTimeCounters$Snapshot {
  /**
   * This is the copy built in SourceTimeCounters.snapshot, in sorted key order. It is not shared
   * with the live counters.
   */
  public final LinkedHashMap<String, Long> resets;
  public final long offsetSlewEvents;
  /**
   * These partition admitted frames into source-time admission, timing absence,
   * and stale-epoch rejection.
   */
  public final long sourceTimed;
  public final long sourceTimeMissing;
  public final long timingMetadataMissing;
  public final long staleEpoch;

  public SourceTimeCounters$Snapshot(
    LinkedHashMap<String, Long> resets,
    long offsetSlewEvents,
    long sourceTimed,
    long sourceTimeMissing,
    long timingMetadataMissing,
    long staleEpoch
  ) {
    // The map is stored as passed, so a caller who keeps a reference to it can still change it.
    this.resets = resets;
    this.offsetSlewEvents = offsetSlewEvents;
    this.sourceTimed = sourceTimed;
    this.sourceTimeMissing = sourceTimeMissing;
    this.timingMetadataMissing = timingMetadataMissing;
    this.staleEpoch = staleEpoch;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof SourceTimeCounters$Snapshot)) {
      return false;
    }
    SourceTimeCounters$Snapshot other = (SourceTimeCounters$Snapshot) o;
    // The map comparison is by content, so two snapshots with the same counts are equal even if
    // they are different map instances.
    return resets.equals(other.resets)
        && offsetSlewEvents == other.offsetSlewEvents
        && sourceTimed == other.sourceTimed
        && sourceTimeMissing == other.sourceTimeMissing
        && timingMetadataMissing == other.timingMetadataMissing
        && staleEpoch == other.staleEpoch;
  }

  @Override
  public int hashCode() {
    int result = resets.hashCode();
    result = result * 31 + Long.hashCode(offsetSlewEvents);
    result = result * 31 + Long.hashCode(sourceTimed);
    result = result * 31 + Long.hashCode(sourceTimeMissing);
    result = result * 31 + Long.hashCode(timingMetadataMissing);
    return result * 31 + Long.hashCode(staleEpoch);
  }

  @Override
  public String toString() {
    return "Snapshot(resets=" + resets
        + ", offsetSlewEvents=" + offsetSlewEvents
        + ", sourceTimed=" + sourceTimed
        + ", sourceTimeMissing=" + sourceTimeMissing
        + ", timingMetadataMissing=" + timingMetadataMissing
        + ", staleEpoch=" + staleEpoch
        + ")";
  }
}
