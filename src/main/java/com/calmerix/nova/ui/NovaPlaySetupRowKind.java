package com.calmerix.nova.ui;

/**
 * How a Play Setup row behaves.
 */
public enum NovaPlaySetupRowKind {
    PAGE,
    IN_PLACE,
    ACTION,
}
