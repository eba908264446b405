package com.calmerix.nova.binding.video;

/**
 * Decides whether the stream's frames go through the GLES upscaler before the window, and names
 * why the upscaler was refused or given up.
 */
public final class MediaCodecUpscalerPolicy {
    private MediaCodecUpscalerPolicy() {}

    /**
     * The upscaler is asked for only when it is on in an experimental build, for an SDR, non
     * PyroWave stream that keeps its aspect ratio and is shown larger than it is decoded; the
     * buffer is then the window's size.
     */
    public static MediaCodecUpscalerPolicy$Decision decide(MediaCodecUpscalerPolicy$Mode mode, boolean experimentalBuild,
            boolean pyroWave, boolean hdrOr10Bit, boolean stretch, int frameWidth, int frameHeight, int windowWidth, int windowHeight) {
        MediaCodecUpscalerPolicy$$ExternalSyntheticLambda0 refuse =
            new MediaCodecUpscalerPolicy$$ExternalSyntheticLambda0(mode, frameWidth, frameHeight, windowWidth, windowHeight);
        MediaCodecUpscalerPolicy$Reason reason;
        if (mode == MediaCodecUpscalerPolicy$Mode.OFF) reason = MediaCodecUpscalerPolicy$Reason.DISABLED;
        else if (!experimentalBuild) reason = MediaCodecUpscalerPolicy$Reason.NOT_EXPERIMENTAL_BUILD;
        else if (pyroWave) reason = MediaCodecUpscalerPolicy$Reason.PYROWAVE;
        else if (hdrOr10Bit) reason = MediaCodecUpscalerPolicy$Reason.HDR_OR_10BIT;
        else if (stretch) reason = MediaCodecUpscalerPolicy$Reason.FILL_MODE;
        else if (frameWidth <= 0 || frameHeight <= 0 || windowWidth <= frameWidth || windowHeight <= frameHeight) reason = MediaCodecUpscalerPolicy$Reason.NOT_UPSCALING;
        // A window within 1% of the frame's aspect ratio counts as the same shape.
        else if (Math.abs((double) windowWidth * frameHeight / ((double) windowHeight * frameWidth) - 1.0) > 0.01) reason = MediaCodecUpscalerPolicy$Reason.ASPECT_MISMATCH;
        else return new MediaCodecUpscalerPolicy$Decision(mode, MediaCodecUpscalerPolicy$Reason.ELIGIBLE, frameWidth, frameHeight,
            windowWidth, windowHeight, false, windowWidth, windowHeight);
        return (MediaCodecUpscalerPolicy$Decision) refuse.invoke(reason);
    }

    /**
     * Why the upscaler was refused or abandoned.
     */
    public enum Fallback {
        /**
         * Stored first-wins by the health tracker and the route, and never replaced afterwards.
         */
        STREAM_FORMAT,
        ROTATED_DECODE,
        TEXTURE_TRANSFORM,
        STREAM_SIZE,
        SURFACE_SIZE,
        UNSUPPORTED,
        SHADER_FAILED,
        INIT_FAILED,
        INIT_TIMEOUT,
        CONFIGURE_FAILED,
        OUTPUT_FORMAT,
        OUTPUT_SIZE_CHANGED,
        HDR_MODE,
        SURFACE_CHANGED,
        SLOW,
        STALLED,
        OVERLOADED,
        GPU_ERROR
    }
}
