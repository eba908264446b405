/*
 * Holds a label and its description as a value, where two chips are equal only when both strings
 * match.
 */
package com.calmerix.nova.ui;

public final class NovaHudQualityChip {
    public final String label;
    public final String description;

    public NovaHudQualityChip(String label, String description) {
        this.label = label;
        this.description = description;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NovaHudQualityChip)) return false;
        NovaHudQualityChip that = (NovaHudQualityChip) o;
        // Both fields must be non-null, since equals and hashCode call methods on them directly.
        return label.equals(that.label) && description.equals(that.description);
    }

    @Override
    public int hashCode() {
        return 31 * label.hashCode() + description.hashCode();
    }

    @Override
    public String toString() {
        return "NovaHudQualityChip(label=" + label + ", description=" + description + ")";
    }
}
