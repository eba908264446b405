package com.calmerix.nova.binding.video;

/**
 * Unchecked, so callers are not forced to declare or catch it.
 */
public final class MediaCodecUpscalerRoute$UnreleasedOutputException extends RuntimeException {
    public MediaCodecUpscalerRoute$UnreleasedOutputException(String message) {
        super(message);
    }
}
