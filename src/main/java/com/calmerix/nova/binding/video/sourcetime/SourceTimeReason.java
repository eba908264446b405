/*
 * Enumerates the reasons the source-time path can report, pairing each constant with a fixed
 * lowercase wire string that the constructor stores in a public field.
 */
package com.calmerix.nova.binding.video.sourcetime;

/**
 * Reasons reported by the source-time path, each with its wire name.
 */
public enum SourceTimeReason {
    /**
     * NONE is an ordinary constant with its own wire name, not a null placeholder.
     */
    NONE("none"),
    NOT_REQUESTED("not_requested"),
    HOST_STATUS_MISSING("host_status_missing"),
    HOST_STATUS_STALE("host_status_stale"),
    SOURCE_TIMESTAMP_MISSING("source_timestamp_missing"),
    SOURCE_DISCONTINUITY("source_discontinuity"),
    TIMING_METADATA_MISSING("timing_metadata_missing"),
    CLOCK_MAPPING_UNSTABLE("clock_mapping_unstable"),
    DECODER_PRESSURE("decoder_pressure"),
    BUFFER_LIMIT("buffer_limit"),
    DISPLAY_FIXED_REFRESH("display_fixed_refresh"),
    DISPLAY_CAPABILITY_UNKNOWN("display_capability_unknown"),
    COMPOSITOR_UNVERIFIED("compositor_unverified"),
    PRESENT_MODE_UNSUPPORTED("present_mode_unsupported"),
    PRESENT_FEEDBACK_UNAVAILABLE("present_feedback_unavailable"),
    PRESENT_FEEDBACK_STALE("present_feedback_stale"),
    SURFACE_RECREATED("surface_recreated"),
    RENDERER_NOT_PARTICIPATING("renderer_not_participating"),
    PACING_MODE_INCOMPATIBLE("pacing_mode_incompatible"),
    STALE_EPOCH("stale_epoch"),
    HOLD_CEILING_EXCEEDED("hold_ceiling_exceeded"),
    STALE_FRAME("stale_frame");

    /**
     * Every wire string here is the constant's name in lowercase, but it is set separately, so
     * renaming a constant leaves its wire value unchanged.
     */
    public final String wire;

    SourceTimeReason(String wire) {
        this.wire = wire;
    }
}
