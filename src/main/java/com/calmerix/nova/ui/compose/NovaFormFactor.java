package com.calmerix.nova.ui.compose;

/** Which device class the hosting Activity runs on. */
public enum NovaFormFactor {
    /** Phone/tablet profile. */
    Handheld,
    /** Television profile. */
    Television
}
