/*
 * Immutable result of upscaler policy: the mode, the reason, frame and buffer sizes, a stretch
 * flag and the window size, compared and hashed field by field so that two decisions with the same
 * values are equal.
 */
package com.calmerix.nova.binding.video;

public final class MediaCodecUpscalerPolicy$Decision {

    public final MediaCodecUpscalerPolicy$Mode mode;

    public final MediaCodecUpscalerPolicy$Reason reason;

    public final int frameWidth;

    public final int frameHeight;

    public final int bufferWidth;

    public final int bufferHeight;

    public final boolean stretch;

    public final int windowWidth;

    public final int windowHeight;

    public MediaCodecUpscalerPolicy$Decision(MediaCodecUpscalerPolicy$Mode mode, MediaCodecUpscalerPolicy$Reason reason, int frameWidth, int frameHeight, int bufferWidth, int bufferHeight, boolean stretch, int windowWidth, int windowHeight) {
        this.mode = mode;
        this.reason = reason;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.bufferWidth = bufferWidth;
        this.bufferHeight = bufferHeight;
        this.stretch = stretch;
        this.windowWidth = windowWidth;
        this.windowHeight = windowHeight;
    }

    /**
     * True only when the reason is ELIGIBLE and the mode is not OFF, so an ELIGIBLE decision with
     * mode OFF, or an active mode with any other reason, is not requested.
     */
    public final boolean getRequested() {
        return this.reason == MediaCodecUpscalerPolicy$Reason.ELIGIBLE && this.mode != MediaCodecUpscalerPolicy$Mode.OFF;
    }

    /**
     * Equal only to another Decision whose nine fields all match; the enums are compared by
     * identity, which is exact because each constant exists once.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MediaCodecUpscalerPolicy$Decision)) return false;
        MediaCodecUpscalerPolicy$Decision that = (MediaCodecUpscalerPolicy$Decision) other;
        if (this.mode != that.mode) return false;
        if (this.reason != that.reason) return false;
        if (this.frameWidth != that.frameWidth) return false;
        if (this.frameHeight != that.frameHeight) return false;
        if (this.bufferWidth != that.bufferWidth) return false;
        if (this.bufferHeight != that.bufferHeight) return false;
        if (this.stretch != that.stretch) return false;
        if (this.windowWidth != that.windowWidth) return false;
        return this.windowHeight == that.windowHeight;
    }

    public final int getBufferHeight() {
        return this.bufferHeight;
    }

    public final int getBufferWidth() {
        return this.bufferWidth;
    }

    /**
     * Folds all nine fields with the usual multiply-by-31 scheme and uses 1231 and 1237 for the
     * boolean, as Boolean.hashCode does; a null mode or reason makes this throw
     * NullPointerException.
     */
    @Override
    public final int hashCode() {
        int result = this.mode.hashCode() * 31;
        result = (((result + this.reason.hashCode()) * 31 + this.frameWidth) * 31 + this.frameHeight) * 31 + this.bufferWidth;
        result = result * 31 + this.bufferHeight;
        result = result * 31 + (this.stretch ? 1231 : 1237);
        result = result * 31 + this.windowWidth;
        return result * 31 + this.windowHeight;
    }

    @Override
    public final String toString() {
        // Renders every field as name=value in declaration order, for example Decision(mode=OFF,
        // reason=DISABLED, ...).
        StringBuilder sb = new StringBuilder("Decision(mode=").append(this.mode).append(", reason=").append(this.reason).append(", frameWidth=").append(this.frameWidth).append(", frameHeight=").append(this.frameHeight).append(", bufferWidth=");
        sb.append(this.bufferWidth).append(", bufferHeight=").append(this.bufferHeight).append(", stretch=").append(this.stretch).append(", windowWidth=").append(this.windowWidth).append(", windowHeight=").append(this.windowHeight).append(')');
        return sb.toString();
    }
}
