/*
 * Static helpers that ask an Android Display for its suggested frame rate, one passing argument 0
 * and the other argument 1.
 */
package com.calmerix.nova.binding.video;

import android.view.Display;

public abstract class DisplayPresentationProbe$$ExternalSyntheticApiModelOutline2 {
    public static float suggestedFrameRate(Display display) {
        return display.getSuggestedFrameRate(0);
    }

    public static float suggestedFrameRateOne(Display display) {
        return display.getSuggestedFrameRate(1);
    }
}
