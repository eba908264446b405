/*
 * Groups four packed Compose color values into one value object for a theme swatch; all four
 * fields take part in equals, hashCode and toString, always in the order window, surface, accent,
 * border.
 */
package com.calmerix.nova.ui.compose;

import androidx.compose.ui.graphics.r8.Color;

import kotlin.r8.ULong;

/** The four color stops of a theme swatch: the window ground, the surface, the accent and the
 * border. */
public final class NovaThemeSwatchPalette {
    public final long window;
    public final long surface;
    public final long accent;
    public final long border;

    public NovaThemeSwatchPalette(long window, long surface, long accent, long border) {
        this.window = window;
        this.surface = surface;
        this.accent = accent;
        this.border = border;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NovaThemeSwatchPalette)) return false;
        NovaThemeSwatchPalette that = (NovaThemeSwatchPalette) other;
        // Fields are compared one by one and the first mismatch returns false, so the check stops
        // as soon as any color differs.
        if (!Color.equals_impl0(this.window, that.window)) return false;
        if (!Color.equals_impl0(this.surface, that.surface)) return false;
        if (!Color.equals_impl0(this.accent, that.accent)) return false;
        if (!Color.equals_impl0(this.border, that.border)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Starts from the window hash and for each later color computes 31 * result + hash,
        // letting int overflow wrap; swapping two colors generally changes the result.
        int result = ULong.hashCode_impl(this.window);
        result = 31 * result + ULong.hashCode_impl(this.surface);
        result = 31 * result + ULong.hashCode_impl(this.accent);
        result = 31 * result + ULong.hashCode_impl(this.border);
        return result;
    }

    @Override
    public final String toString() {
        String p1 = Color.toString_impl(this.window);
        String p2 = Color.toString_impl(this.surface);
        String p3 = Color.toString_impl(this.accent);
        String p4 = Color.toString_impl(this.border);
        return "NovaThemeSwatchPalette(window=" + p1 + ", surface=" + p2 + ", accent=" + p3 + ", border=" + p4 + ")";
    }
}
