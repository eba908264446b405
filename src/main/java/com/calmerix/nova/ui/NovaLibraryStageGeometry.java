/*
 * Immutable value holding the stage's poster sizes and dp allocations, compared and hashed by
 * value, so two geometries built from equal inputs count as equal. Two gaps are fixed by the
 * constructor rather than passed in.
 */
package com.calmerix.nova.ui;

/**
 * Selected/neighbour poster sizes, poster gaps and vertical allocations
 * of the library stage.
 */
public final class NovaLibraryStageGeometry {
    public final NovaPortraitPosterSize selected;
    public final NovaPortraitPosterSize neighbour;
    public final int infoHeightDp;
    /**
     * Always 12 for every instance, as selectedGapDp is always 20; neither is exposed outside the
     * class.
     */
    private final int posterGapDp;
    private final int selectedGapDp;
    public final int positionHeightDp;

    public NovaLibraryStageGeometry(
            NovaPortraitPosterSize selected,
            NovaPortraitPosterSize neighbour,
            int infoHeightDp,
            int positionHeightDp
    ) {
        this.selected = selected;
        this.neighbour = neighbour;
        this.infoHeightDp = infoHeightDp;
        posterGapDp = 12;
        selectedGapDp = 20;
        this.positionHeightDp = positionHeightDp;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) return true;
        // selected and neighbour must be non-null, or equals and hashCode throw
        // NullPointerException.
        if (!(other instanceof NovaLibraryStageGeometry)) return false;
        final NovaLibraryStageGeometry that = (NovaLibraryStageGeometry) other;
        // The gaps are left out of the comparison; since they are the same constants in every
        // instance, equal objects still get equal hash codes.
        return selected.equals(that.selected) && neighbour.equals(that.neighbour)
                && infoHeightDp == that.infoHeightDp
                && positionHeightDp == that.positionHeightDp;
    }

    @Override
    public int hashCode() {
        // A chain with multiplier 31 runs over all six fields in declaration order.
        int result = selected.hashCode();
        result = 31 * result + neighbour.hashCode();
        result = 31 * result + infoHeightDp;
        result = 31 * result + posterGapDp;
        result = 31 * result + selectedGapDp;
        return 31 * result + positionHeightDp;
    }

    @Override
    public String toString() {
        return "NovaLibraryStageGeometry(selected=" + selected + ", neighbour=" + neighbour
                + ", infoHeightDp=" + infoHeightDp + ", posterGapDp=" + posterGapDp
                + ", selectedGapDp=" + selectedGapDp + ", positionHeightDp=" + positionHeightDp
                + ")";
    }
}
