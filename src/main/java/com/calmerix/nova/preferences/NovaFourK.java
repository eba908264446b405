/*
 * Describes the 4K option as one of three variants: IsMax and IsRecommended are stateless, so each
 * exposes a shared INSTANCE and treats every instance of its class as equal, while Unavailable
 * holds a NovaReason and compares by it.
 */
package com.calmerix.nova.preferences;

/** The state of the 4K option: recommended, max, or unavailable. */
public interface NovaFourK {

  /**
   * State in which 4K is the max option; equality is by class alone.
   */
  public static final class IsMax implements NovaFourK {
      public static final IsMax INSTANCE = new IsMax();

      @Override
      public final boolean equals(Object o) {
          if (this == o) {
              return true;
          }
          if (!(o instanceof IsMax)) {
              return false;
          }
          return true;
      }

      @Override
      public final int hashCode() {
          // Constant hash fits equals, which makes all IsMax objects equal.
          return 33234404;
      }

      @Override
      public final String toString() {
          return "IsMax";
      }
  }

  /** 4K is unavailable; carries the reason. */
  public static final class Unavailable implements NovaFourK {
      public final NovaReason because;

      /**
       * because must not be null: equals and hashCode call methods on it.
       */
      public Unavailable(NovaReason because) {
          this.because = because;
      }

      @Override
      public final boolean equals(Object o) {
          if (this != o) {
              if (o instanceof Unavailable) {
                  Unavailable unavailable = (Unavailable) o;
                  // Two Unavailable values are equal exactly when their reasons are equal.
                  if (because.equals(unavailable.because)) {
                      return true;
                  }
              }
              return false;
          }
          return true;
      }

      @Override
      public final int hashCode() {
          return because.hashCode();
      }

      @Override
      public final String toString() {
          return "Unavailable(because=" + because + ")";
      }
  }

  /**
   * State in which 4K is the recommended option.
   */
  public static final class IsRecommended implements NovaFourK {
      public static final IsRecommended INSTANCE = new IsRecommended();

      @Override
      public final boolean equals(Object o) {
          if (this == o) {
              return true;
          }
          if (!(o instanceof IsRecommended)) {
              return false;
          }
          return true;
      }

      @Override
      public final int hashCode() {
          // Constant for the same reason as IsMax.hashCode.
          return -2064787749;
      }

      @Override
      public final String toString() {
          return "IsRecommended";
      }
  }
}
