/*
 * Immutable value for one HDR readiness row: the shown value, its detail line and a tone. Equality
 * checks both strings with equals and compares the tone by identity, which is sufficient because
 * the tone is an enum constant.
 */
package com.calmerix.nova.ui;

import androidx.compose.animation.core.r8.Animation;

import com.calmerix.nova.ui.panel.NovaPageHelpers;

/**
 * One row of the HDR readiness card: the value to read, a one-line detail, and the tone that
 * tints the row's status (see NovaHdrReadinessTone).
 */
public final class NovaHdrReadinessLine {
    public final String value;
    public final String detail;
    public final NovaHdrReadinessTone tone;

    public NovaHdrReadinessLine(String value, String detail, NovaHdrReadinessTone tone) {
        this.value = value;
        this.detail = detail;
        this.tone = tone;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof NovaHdrReadinessLine) {
                NovaHdrReadinessLine line = (NovaHdrReadinessLine) o;
                if (value.equals(line.value) && detail.equals(line.detail) && tone == line.tone) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The value hash is multiplied by 31 and chained with the detail, and the tone's hash is
        // added last. Both strings must be non-null, or this method and equals throw.
        int valueHash = value.hashCode() * 31;
        int detailHash = Animation.m(detail, valueHash, 31);
        return tone.hashCode() + detailHash;
    }

    @Override
    public final String toString() {
        // After the value and detail, the tone is appended, then a closing parenthesis.
        return NovaPageHelpers.builderOf("NovaHdrReadinessLine(value=", value, ", detail=", detail, ", tone=").append(tone)
                .append(")").toString();
    }
}
