/*
 * One int holds the key code of the last press observed. Zero means no press is pending.
 */
package com.calmerix.nova.ui.panel;

/*
 * Press-latch for a release-bearing raw controller key: an action fires on the release of the
 * press it saw, and only of that press.
 */
public final class NovaPressLatch {
    /**
     * Callers write this directly on key-down. A second press before release replaces the stored
     * code.
     */
    public int pressed;

    /** True when the release matches the observed press, which then clears the latch. */
    public final boolean release(int keyCode) {
        // Example: pressed holds BUTTON_B. release(BUTTON_B) returns true and resets the latch to
        // 0, so a second release(BUTTON_B) returns false.
        boolean matches = pressed == keyCode;
        if (matches) {
            pressed = 0;
        }
        return matches;
    }
}
