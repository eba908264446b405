package com.calmerix.nova.ui.panel;

import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.layout.LayoutCoordinatesKt;

/**
 * Mutable box for a Rect; bounds stays null until assigned.
 */
public final class BoundsHolder {
    public Rect bounds;

    /** Takes the window bounds of [coordinates], the space a window's touches come in. */
    public void update(LayoutCoordinates coordinates) {
        bounds = LayoutCoordinatesKt.boundsInWindow(coordinates, true);
    }
}
