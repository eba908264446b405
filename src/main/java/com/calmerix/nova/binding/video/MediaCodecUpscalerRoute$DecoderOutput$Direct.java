/*
 * A decoder-output case holding an untyped surface object and a boolean flag, both fixed when it
 * is built.
 */
package com.calmerix.nova.binding.video;

public final class MediaCodecUpscalerRoute$DecoderOutput$Direct extends FramePacingPolicy {
    public final Object surface;
    public final boolean afterRelease;

    public MediaCodecUpscalerRoute$DecoderOutput$Direct(Object surface, boolean afterRelease) {
        this.surface = surface;
        this.afterRelease = afterRelease;
    }
}
