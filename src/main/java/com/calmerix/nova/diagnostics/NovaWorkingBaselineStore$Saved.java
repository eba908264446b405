package com.calmerix.nova.diagnostics;

/**
 * This is the outcome of saving a working baseline, with one constant per result.
 */
public enum NovaWorkingBaselineStore$Saved {
    SAVED,
    REPLACED,
    READINGS_UNAVAILABLE,
    STORAGE_FAILED
}
