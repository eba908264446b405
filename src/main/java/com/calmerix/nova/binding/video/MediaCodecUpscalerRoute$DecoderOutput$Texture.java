/*
 * A decoder-output case that stores the given Android Surface in a field typed as plain Object.
 */
package com.calmerix.nova.binding.video;

import android.view.Surface;

public final class MediaCodecUpscalerRoute$DecoderOutput$Texture extends FramePacingPolicy {
    public final Object surface;

    public MediaCodecUpscalerRoute$DecoderOutput$Texture(Surface surface) {
        this.surface = surface;
    }
}
