/*
 * A function object that captures a mode, the frame size and the window size, and turns a reason
 * into a Decision whose buffer size equals the frame size and whose stretch flag is false.
 */
package com.calmerix.nova.binding.video;

import kotlin.jvm.functions.Function1;

public final class MediaCodecUpscalerPolicy$$ExternalSyntheticLambda0 implements Function1 {
    public final MediaCodecUpscalerPolicy$Mode f$0;
    public final int f$1;
    public final int f$2;
    public final int f$3;
    public final int f$4;

    public MediaCodecUpscalerPolicy$$ExternalSyntheticLambda0(MediaCodecUpscalerPolicy$Mode mode, int frameWidth, int frameHeight, int windowWidth, int windowHeight) {
        this.f$0 = mode;
        this.f$1 = frameWidth;
        this.f$2 = frameHeight;
        this.f$3 = windowWidth;
        this.f$4 = windowHeight;
    }

    @Override
    public final Object invoke(Object reason) {
        MediaCodecUpscalerPolicy$Mode mode = this.f$0;
        int frameWidth = this.f$1;
        int frameHeight = this.f$2;
        int windowWidth = this.f$3;
        int windowHeight = this.f$4;
        // The argument is cast to Reason, so passing any other type throws ClassCastException, and
        // the frame width and height fill both the frame and the buffer slots.
        return new MediaCodecUpscalerPolicy$Decision(
            mode,
            (MediaCodecUpscalerPolicy$Reason) reason,
            frameWidth,
            frameHeight,
            frameWidth,
            frameHeight,
            false,
            windowWidth,
            windowHeight);
    }
}
