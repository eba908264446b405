package com.calmerix.nova.binding.video.sourcetime;

/**
 * The requested source-time mode, each with its wire name.
 */
public enum SourceTimeRequest {
    /**
     * As in SourceTimeReason, each wire name is the constant name in lower case.
     */
    OFF("off"),
    AUTO("auto"),
    SOURCE_TIME("source_time");

    public final String wire;

    SourceTimeRequest(String wire) {
        this.wire = wire;
    }
}
