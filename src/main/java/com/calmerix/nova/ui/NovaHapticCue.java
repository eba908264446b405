package com.calmerix.nova.ui;

/**
 * The named moments a haptic feel is shaped for.
 */
public enum NovaHapticCue {
    /** The stream connected. */
    CONNECTED,

    /** The host confirmed the end request. */
    END_CONFIRMED,

    /** An end attempt was refused. */
    REFUSED;
}
