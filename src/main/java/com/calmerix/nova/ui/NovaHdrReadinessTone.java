package com.calmerix.nova.ui;

/**
 * Status tint for a row of the HDR readiness card.
 */
public enum NovaHdrReadinessTone {
    /**
     * This is only the tint; the row's text lives in NovaHdrReadinessLine.
     */
    PLAIN,
    GOOD,
    WARN;
}
