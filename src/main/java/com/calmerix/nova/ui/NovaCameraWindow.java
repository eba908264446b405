/*
 * Value type pairing a Compose Rect with a list of cameras, with equality, hashing and text form
 * taken from both fields.
 */
package com.calmerix.nova.ui;

import androidx.compose.ui.geometry.Rect;

import java.util.List;

public final class NovaCameraWindow {
    public final Rect bounds;
    public final List<?> cameras;

    public NovaCameraWindow(Rect bounds, List<?> cameras) {
        this.bounds = bounds;
        this.cameras = cameras;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NovaCameraWindow)) {
            return false;
        }
        NovaCameraWindow window = (NovaCameraWindow) o;
        // Both fields are dereferenced, so neither may be null when comparing or hashing; list
        // equality is element-wise and order-sensitive.
        return bounds.equals(window.bounds) && cameras.equals(window.cameras);
    }

    @Override
    public final int hashCode() {
        return bounds.hashCode() * 31 + cameras.hashCode();
    }

    @Override
    public final String toString() {
        return "NovaCameraWindow(bounds=" + bounds + ", cameras=" + cameras + ")";
    }
}
