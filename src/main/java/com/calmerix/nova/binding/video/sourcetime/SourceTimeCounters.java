/*
 * Accumulates per-reason reset counts and per-outcome admission counts behind the object's lock
 * and hands out copies as Snapshot values. onReset folds each reason into the sorted resets map,
 * raises lastEpoch and clears haveOffset. onAdmitted bumps exactly one of four counters. snapshot
 * copies the map and the totals together, so a reader sees them from one moment.
 */
package com.calmerix.nova.binding.video.sourcetime;

import java.util.LinkedHashMap;
import java.util.Set;
import java.util.TreeMap;

import kotlin.collections.SetsKt;

/** Thread-safe source-time counters; sessions fold their admission outcomes in. */
public final class SourceTimeCounters {
  /**
   * The TreeMap keeps reset labels in sorted order, and snapshot preserves that order when copying
   * into a LinkedHashMap.
   */
  public final TreeMap<String, Long> resets = new TreeMap<>();
  public long offsetSlewEvents = 0;
  public long sourceTimed = 0;
  public long sourceTimeMissing = 0;
  public long timingMetadataMissing = 0;
  public long staleEpoch = 0;

  // Last seen epoch and map offset.
  public long lastEpoch = 0;
  public long lastOffset = 0;
  /**
   * Set to false by every onReset call.
   */
  public boolean haveOffset = false;
  public boolean lastWarm = false;

  // Renderer-attributed reset reasons; any other label is counted as "unattributed".
  public static final Set<String> RENDERER_RESETS = SetsKt.setOf(
    new String[]{
      "stream_setup", "frame_restart", "codec_recovery",
      "foreground", "display_change", "target_out_of_bounds",
    }
  );

  // Mapper-attributed reset reasons.
  public static final Set<String> MAPPER_RESETS = SetsKt.setOf(
    new String[]{"source_discontinuity", "clock_mapping_unstable"}
  );

  public synchronized void onReset(String reason, long epoch) {
    // Any label outside RENDERER_RESETS, including null, is tallied as unattributed: two
    // "foreground" resets and one "xyz" leave resets as {foreground=2, unattributed=1}.
    String effective = reason;
    if (!RENDERER_RESETS.contains(reason)) {
      effective = "unattributed";
    }
    // A missing key starts from 0, so the first reset of a label stores 1.
    Long prior = resets.get(effective);
    resets.put(effective, (prior == null ? 0L : prior) + 1L);
    // lastEpoch only moves forward: resets with epochs 5 then 3 leave it at 5.
    if (epoch > lastEpoch) {
      lastEpoch = epoch;
    }
    haveOffset = false;
  }

  public synchronized void onAdmitted(SourceTimeCounters.Admission admission) {
    // Each constant increments exactly one counter; a null admission throws NullPointerException
    // from the switch itself.
    switch (admission) {
      case SOURCE_TIMED:
        sourceTimed++;
        break;
      case SOURCE_TIME_MISSING:
        sourceTimeMissing++;
        break;
      case TIMING_METADATA_MISSING:
        timingMetadataMissing++;
        break;
      case STALE_EPOCH:
        staleEpoch++;
        break;
    }
  }

  /**
   * The map copy detaches the snapshot from later resets, and the long totals are copied by value.
   */
  public synchronized SourceTimeCounters.Snapshot snapshot() {
    return new SourceTimeCounters.Snapshot(
      new LinkedHashMap<>(resets),
      offsetSlewEvents,
      sourceTimed,
      sourceTimeMissing,
      timingMetadataMissing,
      staleEpoch
    );
  }

  /**
   * The outcome of admitting one frame; onAdmitted maps each constant to its own counter.
   */
  public enum Admission {
    SOURCE_TIMED,
    SOURCE_TIME_MISSING,
    TIMING_METADATA_MISSING,
    STALE_EPOCH,
  }

  /**
   * A point-in-time copy of {@link SourceTimeCounters}.
   */
  public static final class Snapshot {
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

    public Snapshot(
      LinkedHashMap<String, Long> resets,
      long offsetSlewEvents,
      long sourceTimed,
      long sourceTimeMissing,
      long timingMetadataMissing,
      long staleEpoch
    ) {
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
      if (!(o instanceof Snapshot)) {
        return false;
      }
      Snapshot other = (Snapshot) o;
      // Map equality ignores iteration order, so snapshots with the same labels and counts compare
      // equal however they were inserted.
      return resets.equals(other.resets)
          && offsetSlewEvents == other.offsetSlewEvents
          && sourceTimed == other.sourceTimed
          && sourceTimeMissing == other.sourceTimeMissing
          && timingMetadataMissing == other.timingMetadataMissing
          && staleEpoch == other.staleEpoch;
    }

    @Override
    public int hashCode() {
      // Hashes the fields in the same order equals compares them, combining them with multiplier
      // 31.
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
}
