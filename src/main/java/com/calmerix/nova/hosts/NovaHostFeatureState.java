package com.calmerix.nova.hosts;

/** The state a single host reports for one feature. */
public enum NovaHostFeatureState {
    SUPPORTED,
    NEEDS_PERMISSION,
    PAIR_FIRST,
    HOST_SETUP,
    NONE_SET_UP,
    NOT_OFFERED,
    NOT_REPORTED,
}
