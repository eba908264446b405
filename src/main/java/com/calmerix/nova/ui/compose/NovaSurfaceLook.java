/*
 * Bundles two packed Compose color values with a flag into a value object; equals compares the
 * colors through Color's equality on the packed longs, and hashCode and toString use the matching
 * helpers so equal looks hash alike and print as readable colors.
 */
package com.calmerix.nova.ui.compose;

import androidx.compose.ui.graphics.r8.Color;

import kotlin.r8.ULong;

/** The fill + ring + whether the ring stands off the fill. */
public final class NovaSurfaceLook {
    public final long fill;
    public final long ring;
    public final boolean ringStandsOff;

    public NovaSurfaceLook(long fill, long ring, boolean ringStandsOff) {
        this.fill = fill;
        this.ring = ring;
        this.ringStandsOff = ringStandsOff;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NovaSurfaceLook)) return false;
        NovaSurfaceLook that = (NovaSurfaceLook) other;
        if (!Color.equals_impl0(this.fill, that.fill)) return false;
        if (!Color.equals_impl0(this.ring, that.ring)) return false;
        if (this.ringStandsOff != that.ringStandsOff) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Each packed color is hashed as a 64-bit value and folded in with the usual
        // multiply-by-31 chain, so field order affects the result.
        int result = ULong.hashCode_impl(this.fill);
        result = 31 * result + ULong.hashCode_impl(this.ring);
        result = 31 * result + java.lang.Boolean.hashCode(this.ringStandsOff);
        return result;
    }

    @Override
    public final String toString() {
        String p1 = Color.toString_impl(this.fill);
        String p2 = Color.toString_impl(this.ring);
        return "NovaSurfaceLook(fill=" + p1 + ", ring=" + p2 + ", ringStandsOff=" + this.ringStandsOff + ")";
    }
}
