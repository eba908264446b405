package com.calmerix.nova.binding.video;

/**
 * Why the upscaler was refused or abandoned.
 */
public enum MediaCodecUpscalerPolicy$Fallback {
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
