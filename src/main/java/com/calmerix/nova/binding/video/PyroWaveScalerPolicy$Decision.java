/*
 * Immutable PyroWave scaling request: a raw integer request, its reason, and the frame and buffer
 * sizes, with equality, hashing and text taken from all six fields. The reason-to-Decision
 * function shown builds these with request 0 and the buffer size equal to the frame size.
 */
package com.calmerix.nova.binding.video;

/**
 * Requested PyroWave scaling with its reason and the frame and buffer sizes.
 */
public final class PyroWaveScalerPolicy$Decision {
    public final int request;
    public final PyroWaveScalerPolicy$Reason reason;
    public final int frameWidth;
    public final int frameHeight;
    public final int bufferWidth;
    public final int bufferHeight;

    public PyroWaveScalerPolicy$Decision(int request, PyroWaveScalerPolicy$Reason reason, int frameWidth, int frameHeight, int bufferWidth, int bufferHeight) {
        this.request = request;
        this.reason = reason;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.bufferWidth = bufferWidth;
        this.bufferHeight = bufferHeight;
    }

    /**
     * Equal only when the request, the reason and all four sizes match; the reason enum is
     * compared by identity.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PyroWaveScalerPolicy$Decision)) {
            return false;
        }
        PyroWaveScalerPolicy$Decision decision = (PyroWaveScalerPolicy$Decision) other;
        if (this.request != decision.request) {
            return false;
        }
        if (this.reason != decision.reason) {
            return false;
        }
        if (this.frameWidth != decision.frameWidth) {
            return false;
        }
        if (this.frameHeight != decision.frameHeight) {
            return false;
        }
        if (this.bufferWidth == decision.bufferWidth && this.bufferHeight == decision.bufferHeight) {
            return true;
        }
        return false;
    }

    /**
     * The buffer size is kept apart from the frame size even though the shown function sets them
     * equal.
     */
    public final int getBufferHeight() {
        return this.bufferHeight;
    }

    public final int getBufferWidth() {
        return this.bufferWidth;
    }

    /**
     * The same multiply-by-31 fold as Applied, but with the reason's hashCode in second place; a
     * null reason makes this throw NullPointerException.
     */
    @Override
    public final int hashCode() {
        return (((((((((this.request * 31) + this.reason.hashCode()) * 31) + this.frameWidth) * 31) + this.frameHeight) * 31) + this.bufferWidth) * 31) + this.bufferHeight;
    }

    @Override
    public final String toString() {
        // Lists every field as name=value in declaration order, for example Decision(request=0,
        // reason=DISABLED, ...).
        StringBuilder sb = new StringBuilder("Decision(request=").append(this.request).append(", reason=").append(this.reason).append(", frameWidth=").append(this.frameWidth).append(", frameHeight=").append(this.frameHeight).append(", bufferWidth=");
        sb.append(this.bufferWidth).append(", bufferHeight=").append(this.bufferHeight).append(')');
        return sb.toString();
    }
}
