package com.calmerix.nova.preferences;

/** The rule used to compute a bitrate recommendation. */
public enum NovaBitrateBasis {
    /**
     * NovaBitrateRecommendation compares bases with ==, which is exact for enum constants.
     */
    TABLE_V1,
    HOST_PYROWAVE,
    PYROWAVE_MODEL,
    /** A manually chosen bitrate. */
    CUSTOM,
}
