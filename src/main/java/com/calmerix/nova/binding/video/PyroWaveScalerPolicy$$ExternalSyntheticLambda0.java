/*
 * A function object that captures the frame size and turns a reason into a PyroWave Decision with
 * request 0 and a buffer size equal to the frame size; an argument that is not a Reason throws
 * ClassCastException.
 */
package com.calmerix.nova.binding.video;

import kotlin.jvm.functions.Function1;

public final class PyroWaveScalerPolicy$$ExternalSyntheticLambda0 implements Function1 {
    public final int f$0;
    public final int f$1;

    public PyroWaveScalerPolicy$$ExternalSyntheticLambda0(int frameWidth, int frameHeight) {
        this.f$0 = frameWidth;
        this.f$1 = frameHeight;
    }

    @Override
    public final Object invoke(Object reason) {
        int frameWidth = this.f$0;
        int frameHeight = this.f$1;
        return new PyroWaveScalerPolicy$Decision(0, (PyroWaveScalerPolicy$Reason) reason, frameWidth, frameHeight, frameWidth, frameHeight);
    }
}
