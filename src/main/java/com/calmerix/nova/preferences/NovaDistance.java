package com.calmerix.nova.preferences;

/** How far the user sits from the screen. */
public enum NovaDistance {
    /**
     * Compare by identity; the constants carry no numeric distance.
     */
    HAND,
    LAP,
    ROOM,
}
