package com.calmerix.nova.binding.video.sourcetime;

/**
 * Each value maps to exactly one counter in SourceTimeCounters.onAdmitted.
 */
public enum SourceTimeCounters$Admission {
  SOURCE_TIMED,
  SOURCE_TIME_MISSING,
  TIMING_METADATA_MISSING,
  STALE_EPOCH,
}
