/*
 * Immutable pair of int rates, compared, hashed and printed field by field, so two changes match
 * only when both rates are equal.
 */
package com.calmerix.nova.ui;

/** A confirmed stream bitrate change, before and after. */
public final class NovaConfirmedStreamChange {
    public final int beforeKbps;
    public final int appliedKbps;

    public NovaConfirmedStreamChange(int beforeKbps, int appliedKbps) {
        this.beforeKbps = beforeKbps;
        this.appliedKbps = appliedKbps;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NovaConfirmedStreamChange)) {
            return false;
        }
        NovaConfirmedStreamChange change = (NovaConfirmedStreamChange) o;
        return beforeKbps == change.beforeKbps && appliedKbps == change.appliedKbps;
    }

    @Override
    public final int hashCode() {
        // For example, 3000 before and 5000 applied hash to 3000*31+5000 = 98000; overflow on
        // large values only wraps, and equal pairs still hash equal.
        return beforeKbps * 31 + appliedKbps;
    }

    @Override
    public final String toString() {
        return "NovaConfirmedStreamChange(beforeKbps=" + beforeKbps + ", appliedKbps=" + appliedKbps + ")";
    }
}
