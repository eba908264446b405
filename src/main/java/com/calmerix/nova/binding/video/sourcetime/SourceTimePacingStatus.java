/*
 * Immutable record of which source-time pacing mode was requested, which took effect, the fallback
 * reason and two vrr flags, with value equality over all five fields. toFramePacingState renders
 * it as a single semicolon-separated key=value line tagged st1, using each typed field's wire
 * value and 1 or 0 for the flags.
 */
package com.calmerix.nova.binding.video.sourcetime;

public final class SourceTimePacingStatus {
    public final SourceTimeRequest requested;
    public final SourceTimeEffective effective;
    public final SourceTimeReason fallback;
    public final boolean vrrRequested;
    public final boolean vrrEffective;

    /**
     * Both vrr flags default to false.
     */
    public SourceTimePacingStatus(SourceTimeRequest requested, SourceTimeEffective effective, SourceTimeReason fallback) {
        this(requested, effective, fallback, false, false);
    }

    public SourceTimePacingStatus(SourceTimeRequest requested, SourceTimeEffective effective, SourceTimeReason fallback, boolean vrrRequested, boolean vrrEffective) {
        this.requested = requested;
        this.effective = effective;
        this.fallback = fallback;
        this.vrrRequested = vrrRequested;
        this.vrrEffective = vrrEffective;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SourceTimePacingStatus)) {
            return false;
        }
        SourceTimePacingStatus status = (SourceTimePacingStatus) o;
        // The three typed fields are compared with == rather than equals.
        return requested == status.requested
                && effective == status.effective
                && fallback == status.fallback
                && vrrRequested == status.vrrRequested
                && vrrEffective == status.vrrEffective;
    }

    @Override
    public final int hashCode() {
        int result = requested.hashCode();
        result = result * 31 + effective.hashCode();
        result = result * 31 + fallback.hashCode();
        result = result * 31 + Boolean.hashCode(vrrRequested);
        return result * 31 + Boolean.hashCode(vrrEffective);
    }

    /**
     * The field order is fixed and fallback comes last; e.g. vrrRequested true with vrrEffective
     * false renders vrr_requested=1;vrr_effective=0.
     */
    public final String toFramePacingState() {
        return "st1;requested=" + requested.wire +
                ";effective=" + effective.wire +
                ";vrr_requested=" + (vrrRequested ? "1" : "0") +
                ";vrr_effective=" + (vrrEffective ? "1" : "0") +
                ";fallback=" + fallback.wire;
    }

    @Override
    public final String toString() {
        return "SourceTimePacingStatus(requested=" + requested +
                ", effective=" + effective +
                ", fallback=" + fallback +
                ", vrrRequested=" + vrrRequested +
                ", vrrEffective=" + vrrEffective + ")";
    }
}
