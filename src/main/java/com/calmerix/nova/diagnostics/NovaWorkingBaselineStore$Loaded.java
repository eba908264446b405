package com.calmerix.nova.diagnostics;

/**
 * This is implemented by Found, which carries a baseline, and by None.
 */
public interface NovaWorkingBaselineStore$Loaded {

  /**
   * Equality and hash come from the baseline alone, so the baseline must be non-null.
   */
  public static final class Found implements NovaWorkingBaselineStore$Loaded {
      public final NovaWorkingBaseline$Baseline baseline;

      public Found(NovaWorkingBaseline$Baseline baseline) {
          this.baseline = baseline;
      }

      @Override
      public final boolean equals(Object obj) {
          if (this == obj) {
              return true;
          }
          return (obj instanceof Found) && this.baseline.equals(((Found) obj).baseline);
      }

      @Override
      public final int hashCode() {
          return this.baseline.hashCode();
      }

      @Override
      public final String toString() {
          return "Found(baseline=" + this.baseline + ")";
      }
  }

  /**
   * Several separate instances exist, and equals is not overridden. Two of them therefore compare
   * unequal, so test with instanceof.
   */
  public static final class None implements NovaWorkingBaselineStore$Loaded {
      public static final None INSTANCE$1 = new None();
      public static final None INSTANCE$2 = new None();
      public static final None INSTANCE$3 = new None();
      public static final None INSTANCE$4 = new None();
      public static final None INSTANCE = new None();
      public static final None INSTANCE$5 = new None();
  }
}
