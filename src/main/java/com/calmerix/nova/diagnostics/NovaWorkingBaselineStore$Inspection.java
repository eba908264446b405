package com.calmerix.nova.diagnostics;

import androidx.compose.animation.core.Animation;

/**
 * What inspecting the baseline store found: the loaded baseline, whether other stored files
 * could not be recovered, and whether saving would evict the oldest one.
 */
public final class NovaWorkingBaselineStore$Inspection {
    public final NovaWorkingBaselineStore$Loaded loaded;
    public final boolean unrecoverableOthers;
    public final boolean saveEvictsOldest;

    public NovaWorkingBaselineStore$Inspection(NovaWorkingBaselineStore$Loaded loaded, boolean unrecoverableOthers, boolean saveEvictsOldest) {
        this.loaded = loaded;
        this.unrecoverableOthers = unrecoverableOthers;
        this.saveEvictsOldest = saveEvictsOldest;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NovaWorkingBaselineStore$Inspection)) {
            return false;
        }
        NovaWorkingBaselineStore$Inspection inspection = (NovaWorkingBaselineStore$Inspection) obj;
        // loaded must be non-null, because equals and hashCode call it directly.
        return this.loaded.equals(inspection.loaded) && this.unrecoverableOthers == inspection.unrecoverableOthers && this.saveEvictsOldest == inspection.saveEvictsOldest;
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        return (((this.loaded.hashCode() * 31) + (this.unrecoverableOthers ? 1231 : 1237)) * 31) + (this.saveEvictsOldest ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Inspection(loaded=");
        sb.append(this.loaded);
        sb.append(", unrecoverableOthers=");
        sb.append(this.unrecoverableOthers);
        sb.append(", saveEvictsOldest=");
        return Animation.m(sb, this.saveEvictsOldest, ")");
    }
}
