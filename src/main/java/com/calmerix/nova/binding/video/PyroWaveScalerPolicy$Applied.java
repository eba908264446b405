/*
 * Immutable value holding the scaling that the native side applied: raw integer state and reason
 * codes plus frame and buffer sizes, with equality, hashing and text built from all six fields.
 */
package com.calmerix.nova.binding.video;

/**
 * Scaling state and sizes that the native side reported as applied.
 */
public final class PyroWaveScalerPolicy$Applied {
    public final int state;
    public final int nativeReason;
    public final int frameWidth;
    public final int frameHeight;
    public final int bufferWidth;
    public final int bufferHeight;

    public PyroWaveScalerPolicy$Applied(int state, int nativeReason, int frameWidth, int frameHeight, int bufferWidth, int bufferHeight) {
        this.state = state;
        this.nativeReason = nativeReason;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.bufferWidth = bufferWidth;
        this.bufferHeight = bufferHeight;
    }

    /**
     * Equal only to another Applied whose six ints all match, checked in field order.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PyroWaveScalerPolicy$Applied)) {
            return false;
        }
        PyroWaveScalerPolicy$Applied applied = (PyroWaveScalerPolicy$Applied) other;
        if (this.state != applied.state) {
            return false;
        }
        if (this.nativeReason != applied.nativeReason) {
            return false;
        }
        if (this.frameWidth != applied.frameWidth) {
            return false;
        }
        if (this.frameHeight != applied.frameHeight) {
            return false;
        }
        if (this.bufferWidth == applied.bufferWidth && this.bufferHeight == applied.bufferHeight) {
            return true;
        }
        return false;
    }

    /**
     * A multiply-by-31 fold over the six fields in order that wraps on int overflow; with state 1
     * and every other field 0 the result is 31 to the fifth power, 28,629,151.
     */
    @Override
    public final int hashCode() {
        return (((((((((this.state * 31) + this.nativeReason) * 31) + this.frameWidth) * 31) + this.frameHeight) * 31) + this.bufferWidth) * 31) + this.bufferHeight;
    }

    /**
     * Prints every field as name=value in declaration order, for example Applied(state=1,
     * nativeReason=0, frameWidth=..., bufferHeight=...).
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Applied(state=").append(this.state).append(", nativeReason=").append(this.nativeReason).append(", frameWidth=");
        sb.append(this.frameWidth).append(", frameHeight=").append(this.frameHeight).append(", bufferWidth=");
        sb.append(this.bufferWidth).append(", bufferHeight=").append(this.bufferHeight).append(')');
        return sb.toString();
    }
}
