/*
 * Immutable start and end pixel pair with value equality.
 */
package com.calmerix.nova.ui.panel;

public final class NovaStreamCover {
    public final float startPx;
    public final float endPx;

    public NovaStreamCover(float startPx, float endPx) {
        this.startPx = startPx;
        this.endPx = endPx;
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NovaStreamCover)) {
            return false;
        }
        NovaStreamCover cover = (NovaStreamCover) o;
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the bit-based hash.
        if (Float.compare(this.startPx, cover.startPx) != 0) {
            return false;
        }
        return Float.compare(this.endPx, cover.endPx) == 0;
    }

    public final int hashCode() {
        // Equal covers give equal hashes: 31 × start bits + end bits, so start 0.0 and end 0.0
        // hash to 0.
        return Float.floatToIntBits(this.endPx) + (Float.floatToIntBits(this.startPx) * 31);
    }

    public final String toString() {
        return "NovaStreamCover(startPx=" + this.startPx + ", endPx=" + this.endPx + ")";
    }
}
