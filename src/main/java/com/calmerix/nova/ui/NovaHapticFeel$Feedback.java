/*
 * Wraps one platform haptic feedback constant as a value type, with equality and hash both taken
 * straight from that int, so two wrappers of the same constant are interchangeable.
 */
package com.calmerix.nova.ui;

import androidx.compose.animation.core.r8.Animation;

/** A single platform haptic feedback constant. */
public final class NovaHapticFeel$Feedback {
    public final int constant;

    public NovaHapticFeel$Feedback(int constant) {
        this.constant = constant;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof NovaHapticFeel$Feedback) {
                NovaHapticFeel$Feedback feedback = (NovaHapticFeel$Feedback) o;
                if (constant == feedback.constant) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The constant itself serves as the hash, which agrees with equals because equals compares
        // only this field.
        return constant;
    }

    @Override
    public final String toString() {
        return Animation.m(constant, "Feedback(constant=", ")");
    }
}
