/*
 * Immutable snapshot of a post-session report: five text lines plus a visibility flag, with value
 * equality across all six fields. equals and hashCode call methods on each string, so every string
 * must be non-null or those calls throw NullPointerException.
 */
package com.calmerix.nova.ui;

import androidx.compose.animation.core.r8.Animation;

public final class NovaPostSessionReportUiState {
    public final String copyDiagnostics;
    public final String issueLine;
    public final String nextLaunchLine;
    public final String qualityLine;
    public final String recoveryLine;
    public final boolean visible;

    /**
     * The flag is the last argument but the first field in equals and toString, so positional
     * calls must put it after the five strings.
     */
    public NovaPostSessionReportUiState(String qualityLine, String issueLine, String nextLaunchLine, String recoveryLine, String copyDiagnostics, boolean visible) {
        this.visible = visible;
        this.qualityLine = qualityLine;
        this.issueLine = issueLine;
        this.nextLaunchLine = nextLaunchLine;
        this.recoveryLine = recoveryLine;
        this.copyDiagnostics = copyDiagnostics;
    }

    @Override // java.lang.Object
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NovaPostSessionReportUiState)) {
            return false;
        }
        NovaPostSessionReportUiState state = (NovaPostSessionReportUiState) o;
        // The boolean is compared first, so states differing only in visibility are told apart
        // without any string comparison.
        return this.visible == state.visible
                && this.qualityLine.equals(state.qualityLine)
                && this.issueLine.equals(state.issueLine)
                && this.nextLaunchLine.equals(state.nextLaunchLine)
                && this.recoveryLine.equals(state.recoveryLine)
                && this.copyDiagnostics.equals(state.copyDiagnostics);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // The flag seeds the hash with 1231 for true or 1237 for false, the values
        // Boolean.hashCode uses, times 31; copyDiagnostics is added last.
        return this.copyDiagnostics.hashCode() + Animation.m(this.recoveryLine, Animation.m(this.nextLaunchLine, Animation.m(this.issueLine, Animation.m(this.qualityLine, (this.visible ? 1231 : 1237) * 31, 31), 31), 31), 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder sb = new StringBuilder("NovaPostSessionReportUiState(visible=");
        sb.append(this.visible);
        sb.append(", qualityLine=");
        sb.append(this.qualityLine);
        sb.append(", issueLine=");
        sb.append(this.issueLine);
        sb.append(", nextLaunchLine=");
        sb.append(this.nextLaunchLine);
        sb.append(", recoveryLine=");
        sb.append(this.recoveryLine);
        sb.append(", copyDiagnostics=");
        sb.append(this.copyDiagnostics);
        sb.append(")");
        return sb.toString();
    }
}
