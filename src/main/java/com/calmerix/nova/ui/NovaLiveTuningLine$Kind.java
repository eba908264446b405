package com.calmerix.nova.ui;

/**
 * How a bitrate line was applied.
 */
public enum NovaLiveTuningLine$Kind {
    EASED,
    FULL
}
