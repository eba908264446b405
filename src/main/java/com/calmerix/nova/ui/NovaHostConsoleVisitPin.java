package com.calmerix.nova.ui;

/**
 * The certificate pin kept for one console visit.
 */
public final class NovaHostConsoleVisitPin {
    /** The pinned certificate in DER form, or null when none is known yet. */
    public byte[] der;
}
