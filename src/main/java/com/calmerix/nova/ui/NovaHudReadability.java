/*
 * Exposes the outline colour as a packed Compose colour value.
 */
package com.calmerix.nova.ui;

import androidx.compose.ui.graphics.r8.Color;

public abstract class NovaHudReadability {

    /** Outline colour (opaque black). */
    public static final long outline;
    static { outline = Color.Black; }
}
