/*
 * Holds two mutable maps, rows and viewports, shared by every holder of the tracker.
 */
package com.calmerix.nova.ui.panel;

import java.util.HashMap;
import androidx.compose.ui.geometry.Rect;

public final class NovaRowTracker {
    public final HashMap rows = new HashMap<>();
    public final HashMap viewports = new HashMap<>();

  /*
   * One tracked row: its bounds and focus flag are updated in place, while label and focusGroup are
   * fixed at creation.
   */

  public static final class Entry {
      public Rect bounds;
      public boolean focused;
      public final boolean label;
      public final boolean focusGroup;

      public Entry(Rect bounds, boolean focused, boolean label, boolean focusGroup) {
          this.bounds = bounds;
          this.focused = focused;
          this.label = label;
          this.focusGroup = focusGroup;
      }
  }
}
