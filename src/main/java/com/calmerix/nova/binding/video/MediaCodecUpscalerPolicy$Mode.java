package com.calmerix.nova.binding.video;

/** Whether the GLES upscaler may be used. */
public enum MediaCodecUpscalerPolicy$Mode {
    OFF,
    ON
}
