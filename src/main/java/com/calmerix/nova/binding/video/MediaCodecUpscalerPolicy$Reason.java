package com.calmerix.nova.binding.video;

/**
 * Why the upscaler is or is not requested; only ELIGIBLE requests it.
 */
public enum MediaCodecUpscalerPolicy$Reason {
    /**
     * getRequested also needs a mode other than OFF.
     */
    ELIGIBLE,
    NOT_EVALUATED,
    DISABLED,
    NOT_EXPERIMENTAL_BUILD,
    PYROWAVE,
    HDR_OR_10BIT,
    FILL_MODE,
    NOT_UPSCALING,
    ASPECT_MISMATCH
}
