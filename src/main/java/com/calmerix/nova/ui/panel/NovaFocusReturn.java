package com.calmerix.nova.ui.panel;

import java.lang.ref.WeakReference;
import androidx.compose.ui.focus.FocusRequester;

/** Where focus returns when a panel closes: {@link NovaFocusReturn.None},
 *  {@link NovaFocusReturn.Compose} or {@link NovaFocusReturn.View}. */
public interface NovaFocusReturn {

  /** The opener is a View, held weakly. */
  public static final class View implements NovaFocusReturn {
      /**
       * Cleared once the View is collected; get() then returns null.
       */
      public final WeakReference<android.view.View> ref;

      public View(android.view.View view) {
          ref = new WeakReference<>(view);
      }
  }

  /** The opener is a Compose focusable. */
  public static final class Compose implements NovaFocusReturn {
      /**
       * Held strongly, unlike the weak reference in the View variant.
       */
      public final FocusRequester requester;

      public Compose(FocusRequester requester) {
          this.requester = requester;
      }
  }

  /** No focus return target. */
  public static final class None implements NovaFocusReturn {
      public static final None INSTANCE = new None();

      @Override
      public final boolean equals(java.lang.Object other) {
          if (this == other) return true;
          if (!(other instanceof None)) return false;
          return true;
      }

      @Override
      public final int hashCode() {
          // A fixed constant keeps hashCode consistent with equals, which treats every instance of
          // this type as equal.
          return 1880966691;
      }

      @Override
      public final java.lang.String toString() {
          return "None";
      }
  }
}
