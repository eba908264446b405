/*
 * Pairs a list of pulse timings in milliseconds with one amplitude as a value type; equality
 * compares the lists element by element through List.equals and then compares the amplitude.
 */
package com.calmerix.nova.ui;

import java.util.List;

/**
 * The vibration pieces a feel is made of: the pulse timings in milliseconds and their amplitude.
 */
public final class NovaHapticFeel$Pulses {
    public final List timingsMs;
    public final int amplitude;

    /**
     * Arguments come amplitude first, which is the reverse of the field order and of the order in
     * toString.
     */
    public NovaHapticFeel$Pulses(int amplitude, List timingsMs) {
        this.timingsMs = timingsMs;
        this.amplitude = amplitude;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof NovaHapticFeel$Pulses) {
                NovaHapticFeel$Pulses pulses = (NovaHapticFeel$Pulses) o;
                if (timingsMs.equals(pulses.timingsMs) && amplitude == pulses.amplitude) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // List hash times 31 plus amplitude; for example, an empty list (hash 1) with amplitude 80
        // gives 31 + 80 = 111.
        return timingsMs.hashCode() * 31 + amplitude;
    }

    @Override
    public final String toString() {
        return "Pulses(timingsMs=" + timingsMs + ", amplitude=" + amplitude + ")";
    }
}
