/*
 * Holds two mutable maps, rows and viewports, shared by every holder of the tracker.
 */
package com.calmerix.nova.ui.panel;

import java.util.HashMap;

public final class NovaRowTracker {
    public final HashMap rows = new HashMap<>();
    public final HashMap viewports = new HashMap<>();
}
