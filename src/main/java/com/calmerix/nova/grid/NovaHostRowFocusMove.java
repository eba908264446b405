package com.calmerix.nova.grid;

/** Where focus should move within a host row. */
public enum NovaHostRowFocusMove {
    TO_MANAGE,
    TO_ROW,
    TO_END,
    /**
     * No focus move applies.
     */
    NONE,
}
