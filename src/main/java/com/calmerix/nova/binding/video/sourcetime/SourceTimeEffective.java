package com.calmerix.nova.binding.video.sourcetime;

/** The effective source-time mode as reported. */
public enum SourceTimeEffective {
  /**
   * The wire strings are the reported form; the constant names can change without altering them.
   */
  LEGACY("legacy"),
  PENDING("pending"),
  SOURCE_TIME_FIXED("source_time_fixed"),
  SOURCE_TIME_VRR("source_time_vrr"),
  UNAVAILABLE("unavailable");

  /** Serialized form. */
  public final String wire;

  SourceTimeEffective(String wire) {
    this.wire = wire;
  }
}
