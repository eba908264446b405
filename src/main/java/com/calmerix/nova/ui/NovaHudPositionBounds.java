/*
 * Describes a rectangle of allowed positions and pulls a point into it, one axis at a time. clamp
 * is the only behaviour. equals and hashCode both work on the float bit patterns, so equal
 * instances hash alike and can serve as map keys.
 */
package com.calmerix.nova.ui;

import kotlin.Pair;
import kotlin.ranges.RangesKt;

public final class NovaHudPositionBounds {

    public final float left;
    public final float top;
    public final float right;
    public final float bottom;

    public NovaHudPositionBounds(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Clamps a point into these bounds. A non-finite coordinate falls back to
     * {@code left} or {@code top}.
     */
    public final Pair<Float, Float> clamp(float x, float y) {
        // Requires left <= right and top <= bottom, because coerceIn throws
        // IllegalArgumentException when its minimum exceeds its maximum. With bounds (0, 0, 100,
        // 50), clamp(120, NaN) gives (100, 0).
        float horizontal;
        if (Float.isFinite(x)) {
            horizontal = RangesKt.coerceIn(x, left, right);
        } else {
            horizontal = left;
        }
        float vertical;
        if (Float.isFinite(y)) {
            vertical = RangesKt.coerceIn(y, top, bottom);
        } else {
            vertical = top;
        }
        return new Pair<>(horizontal, vertical);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NovaHudPositionBounds)) return false;
        NovaHudPositionBounds o = (NovaHudPositionBounds) other;
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
        // matches the floatToIntBits values that hashCode uses.
        return Float.compare(left, o.left) == 0
                && Float.compare(top, o.top) == 0
                && Float.compare(right, o.right) == 0
                && Float.compare(bottom, o.bottom) == 0;
    }

    @Override
    public int hashCode() {
        int result = Float.floatToIntBits(left);
        result = 31 * result + Float.floatToIntBits(top);
        result = 31 * result + Float.floatToIntBits(right);
        result = 31 * result + Float.floatToIntBits(bottom);
        return result;
    }

    @Override
    public String toString() {
        return "NovaHudPositionBounds(left=" + left + ", top=" + top
                + ", right=" + right + ", bottom=" + bottom + ")";
    }
}
