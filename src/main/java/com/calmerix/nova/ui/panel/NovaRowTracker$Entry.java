/*
 * One tracked row: its bounds and focus flag are updated in place, while label and focusGroup are
 * fixed at creation.
 */
package com.calmerix.nova.ui.panel;

import androidx.compose.ui.geometry.Rect;

public final class NovaRowTracker$Entry {
    public Rect bounds;
    public boolean focused;
    public final boolean label;
    public final boolean focusGroup;

    public NovaRowTracker$Entry(Rect bounds, boolean focused, boolean label, boolean focusGroup) {
        this.bounds = bounds;
        this.focused = focused;
        this.label = label;
        this.focusGroup = focusGroup;
    }
}
