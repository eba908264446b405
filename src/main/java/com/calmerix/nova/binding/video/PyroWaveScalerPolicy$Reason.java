package com.calmerix.nova.binding.video;

/**
 * Why PyroWave scaling is or is not requested.
 */
public enum PyroWaveScalerPolicy$Reason {
    /**
     * Same values as the MediaCodec reasons, with NOT_PYROWAVE instead of PYROWAVE.
     */
    ELIGIBLE,
    NOT_EVALUATED,
    DISABLED,
    NOT_EXPERIMENTAL_BUILD,
    NOT_PYROWAVE,
    HDR_OR_10BIT,
    FILL_MODE,
    NOT_UPSCALING,
    ASPECT_MISMATCH
}
