package com.calmerix.nova.ui.panel;

import androidx.compose.ui.geometry.Rect;

/**
 * Mutable box for a Rect; bounds stays null until assigned.
 */
public final class BoundsHolder {
    public Rect bounds;
}
