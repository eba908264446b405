/*
 * Holds four resolved launch values in final fields, as a value object whose equals, hashCode and
 * toString each cover every field, so two instances with equal lists, frame rates and flags
 * compare and hash alike.
 */
package com.calmerix.nova.ui;

import java.util.ArrayList;

/**
 * The resolved launch fields: the parts list, the frame rate, whether HDR was not requested
 * and whether the PyroWave plan is shown.
 */
public final class ResolvedLaunchFields {
    public final ArrayList parts;
    public final double fps;
    public final boolean hdrNotRequested;
    public final boolean showsPyroWavePlan;

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list alter equality
     * and hash; parts must be non-null because equals and hashCode call methods on it.
     */
    public ResolvedLaunchFields(ArrayList parts, double fps,
                                boolean hdrNotRequested, boolean showsPyroWavePlan) {
        this.parts = parts;
        this.fps = fps;
        this.hdrNotRequested = hdrNotRequested;
        this.showsPyroWavePlan = showsPyroWavePlan;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ResolvedLaunchFields)) return false;
        ResolvedLaunchFields that = (ResolvedLaunchFields) other;
        if (!this.parts.equals(that.parts)) return false;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which keeps
        // equals consistent with Double.hashCode below.
        if (Double.compare(this.fps, that.fps) != 0) return false;
        if (this.hdrNotRequested != that.hdrNotRequested) return false;
        if (this.showsPyroWavePlan != that.showsPyroWavePlan) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result = this.parts.hashCode();
        result = 31 * result + java.lang.Double.hashCode(this.fps);
        result = 31 * result + java.lang.Boolean.hashCode(this.hdrNotRequested);
        result = 31 * result + java.lang.Boolean.hashCode(this.showsPyroWavePlan);
        return result;
    }

    @Override
    public final String toString() {
        return "ResolvedLaunchFields(parts=" + this.parts + ", fps=" + this.fps
                + ", hdrNotRequested=" + this.hdrNotRequested
                + ", showsPyroWavePlan=" + this.showsPyroWavePlan + ")";
    }
}
