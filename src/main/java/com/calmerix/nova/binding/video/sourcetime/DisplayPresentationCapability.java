/*
 * Bundles display facts, an ARR support state and a source-time reason into one immutable value
 * with value-based equality.
 */
package com.calmerix.nova.binding.video.sourcetime;

/** The composed capability answer. */
public final class DisplayPresentationCapability {
  public final DisplayFacts facts;
  public final ArrSupport arr;
  public final SourceTimeReason reason;

  public DisplayPresentationCapability(DisplayFacts facts, ArrSupport arr, SourceTimeReason reason) {
    this.facts = facts;
    this.arr = arr;
    this.reason = reason;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof DisplayPresentationCapability)) {
      return false;
    }
    DisplayPresentationCapability other = (DisplayPresentationCapability) o;
    // arr and reason are enum constants, so comparing them by identity gives the same result as
    // equals; facts is compared with its own equals.
    return facts.equals(other.facts) && arr == other.arr && reason == other.reason;
  }

  @Override
  public int hashCode() {
    // Combines the three field hashes with multiplier 31 in the same order equals checks them, so
    // equal instances hash alike.
    int result = facts.hashCode();
    result = result * 31 + arr.hashCode();
    return result * 31 + reason.hashCode();
  }

  @Override
  public String toString() {
    return "DisplayPresentationCapability(facts=" + facts + ", arr=" + arr + ", reason=" + reason + ")";
  }
}
