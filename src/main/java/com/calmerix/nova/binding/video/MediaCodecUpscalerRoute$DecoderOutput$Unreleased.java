/*
 * A decoder-output case with no fields, shared through the single INSTANCE.
 */
package com.calmerix.nova.binding.video;

public final class MediaCodecUpscalerRoute$DecoderOutput$Unreleased extends FramePacingPolicy {
    public static final MediaCodecUpscalerRoute$DecoderOutput$Unreleased INSTANCE = new MediaCodecUpscalerRoute$DecoderOutput$Unreleased();
}
