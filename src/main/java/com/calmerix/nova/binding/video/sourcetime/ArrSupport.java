package com.calmerix.nova.binding.video.sourcetime;

/** Tri-state ARR support of the display. */
public enum ArrSupport {
  /**
   * The wire strings are the serialized form; renaming a constant leaves them unchanged.
   */
  SUPPORTED("true"),
  UNSUPPORTED("false"),
  UNKNOWN("unknown");

  /** Serialized form. */
  public final String wire;

  ArrSupport(String wire) {
    this.wire = wire;
  }
}
