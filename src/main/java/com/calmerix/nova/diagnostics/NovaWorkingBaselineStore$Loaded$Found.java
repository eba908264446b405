package com.calmerix.nova.diagnostics;

/**
 * Equality and hash come from the baseline alone, so the baseline must be non-null.
 */
public final class NovaWorkingBaselineStore$Loaded$Found implements NovaWorkingBaselineStore$Loaded {
    public final NovaWorkingBaseline$Baseline baseline;

    public NovaWorkingBaselineStore$Loaded$Found(NovaWorkingBaseline$Baseline baseline) {
        this.baseline = baseline;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof NovaWorkingBaselineStore$Loaded$Found) && this.baseline.equals(((NovaWorkingBaselineStore$Loaded$Found) obj).baseline);
    }

    @Override
    public final int hashCode() {
        return this.baseline.hashCode();
    }

    @Override
    public final String toString() {
        return "Found(baseline=" + this.baseline + ")";
    }
}
