/*
 * Value pair of total and recent counts with field-by-field equality.
 */
package com.calmerix.nova.ui;

import androidx.compose.animation.core.r8.Animation;

public final class NovaLibrarySummary {
    public final int totalCount;
    public final int recentCount;

    public NovaLibrarySummary(int totalCount, int recentCount) {
        this.totalCount = totalCount;
        this.recentCount = recentCount;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NovaLibrarySummary)) return false;
        NovaLibrarySummary that = (NovaLibrarySummary) other;
        // Stops on totalCount first, so recentCount is only compared when totals match.
        if (totalCount != that.totalCount) return false;
        return recentCount == that.recentCount;
    }

    @Override
    public int hashCode() {
        // Example: totalCount 3 and recentCount 1 hash to 3*31+1 = 94, and (0, 94) collides with
        // it.
        return totalCount * 31 + recentCount;
    }

    @Override
    public String toString() {
        return Animation.m("NovaLibrarySummary(totalCount=", totalCount, ", recentCount=", recentCount, ")");
    }
}
