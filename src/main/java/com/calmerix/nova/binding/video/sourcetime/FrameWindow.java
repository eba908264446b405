/*
 * Holds one measured window of rendered frames as an immutable value that is compared field by
 * field.
 */
package com.calmerix.nova.binding.video.sourcetime;

/** A rendered-frame measurement window. */
public final class FrameWindow {
  /** Rendered frames per second over the window. */
  public final double renderedFps;
  /** Intentional drops in the window. */
  public final int intentionalDrops;
  /** All frames in the window. */
  public final int totalFrames;

  public FrameWindow(double renderedFps, int intentionalDrops, int totalFrames) {
    this.renderedFps = renderedFps;
    this.intentionalDrops = intentionalDrops;
    this.totalFrames = totalFrames;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof FrameWindow)) {
      return false;
    }
    FrameWindow other = (FrameWindow) o;
    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which keeps equals
    // consistent with the Double.hashCode used in hashCode.
    return Double.compare(renderedFps, other.renderedFps) == 0
        && intentionalDrops == other.intentionalDrops
        && totalFrames == other.totalFrames;
  }

  @Override
  public int hashCode() {
    // Example: renderedFps 60.0, drops 2 and total 120 hash as (Double.hashCode(60.0) * 31 + 2) *
    // 31 + 120, with int overflow wrapping silently.
    return (Double.hashCode(renderedFps) * 31 + intentionalDrops) * 31 + totalFrames;
  }

  @Override
  public String toString() {
    return "FrameWindow(renderedFps=" + renderedFps + ", intentionalDrops=" + intentionalDrops
        + ", totalFrames=" + totalFrames + ")";
  }
}
