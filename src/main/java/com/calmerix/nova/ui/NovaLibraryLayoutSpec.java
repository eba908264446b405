/*
 * Pairs a window class with a grid column count and a card height in dp, compared as a value
 * across all three fields.
 */
package com.calmerix.nova.ui;

public final class NovaLibraryLayoutSpec {
    public final NovaLibraryWindowClass windowClass;
    public final int gridColumns;
    public final int gameCardHeightDp;

    public NovaLibraryLayoutSpec(NovaLibraryWindowClass windowClass, int gridColumns, int gameCardHeightDp) {
        this.windowClass = windowClass;
        this.gridColumns = gridColumns;
        this.gameCardHeightDp = gameCardHeightDp;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NovaLibraryLayoutSpec)) return false;
        NovaLibraryLayoutSpec o = (NovaLibraryLayoutSpec) other;
        // windowClass is compared with ==, so two specs match only when they hold the same window
        // class instance or constant.
        return this.windowClass == o.windowClass
                && this.gridColumns == o.gridColumns
                && this.gameCardHeightDp == o.gameCardHeightDp;
    }

    @Override
    public int hashCode() {
        // windowClass must be non-null here. With hash h for the window class, 3 columns and 120
        // dp, the result is (h * 31 + 3) * 31 + 120.
        int result = windowClass.hashCode();
        result = 31 * result + gridColumns;
        result = 31 * result + gameCardHeightDp;
        return result;
    }

    @Override
    public String toString() {
        return "NovaLibraryLayoutSpec("
                + "windowClass=" + windowClass
                + ", gridColumns=" + gridColumns
                + ", gameCardHeightDp=" + gameCardHeightDp
                + ")";
    }
}
