/*
 * Immutable pair of a key code and a scan code. Equality and hashing both use the two fields, so
 * instances work as hash map or set keys, and toString prints both values.
 */
package com.calmerix.nova.binding.input;

import androidx.compose.animation.core.r8.Animation;

public final class ControllerButtonReleaseScheduler$ReleaseKey {
    public final int keyCode;
    public final int scanCode;

    public ControllerButtonReleaseScheduler$ReleaseKey(int keyCode, int scanCode) {
        this.keyCode = keyCode;
        this.scanCode = scanCode;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ControllerButtonReleaseScheduler$ReleaseKey)) {
            return false;
        }
        ControllerButtonReleaseScheduler$ReleaseKey key = (ControllerButtonReleaseScheduler$ReleaseKey) other;
        if (keyCode != key.keyCode) {
            return false;
        }
        return scanCode == key.scanCode;
    }

    @Override
    public final int hashCode() {
        // Hash is keyCode * 31 + scanCode; for example, keyCode 96 and scanCode 304 give 2976 +
        // 304 = 3280. Int overflow just wraps, so equal keys still hash equally.
        return keyCode * 31 + scanCode;
    }

    @Override
    public final String toString() {
        return Animation.m("ReleaseKey(keyCode=", keyCode, ", scanCode=", scanCode, ")");
    }
}
