/*
 * Turns float deltas into short steps: each input is multiplied by remainderX, and the fractional
 * part is carried in remainderY to the next call so small motions add up. Results are clamped to
 * ±32767, and reset() zeroes both fields.
 */
package com.calmerix.nova.binding.input;

public final class ControllerMouseMotion {
    public double remainderX;
    public double remainderY;

    public ControllerMouseMotion(double scale) {
        remainderX = scale;
    }

    public ControllerMouseMotion() {}

    public short add(float value) {
        // Non-finite input (NaN or infinity) resets the accumulated remainder.
        if (!(Math.abs(value) <= 3.4028234663852886E38d)) {
            remainderY = 0.0;
            return 0;
        }
        // With remainderX 2.0, remainderY 0.3 and value 1.6, scaled is about 3.5, so 3 is returned
        // and about 0.5 is carried.
        double scaled = (value * remainderX) + remainderY;
        if (scaled >= 32767.0d || scaled <= -32767.0d) {
            remainderY = 0.0;
            return (short) (int) (scaled > 0.0d ? 32767.0d : -32767.0d);
        }
        // The int cast truncates toward zero, so a negative scaled value carries a negative
        // remainder.
        int emitted = (int) scaled;
        remainderY = scaled - emitted;
        return (short) emitted;
    }

    public void reset() {
        remainderX = 0.0;
        remainderY = 0.0;
    }
}
