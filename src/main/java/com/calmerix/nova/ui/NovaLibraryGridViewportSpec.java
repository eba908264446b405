/*
 * Holds seven integer layout values for the poster grid and compares them as a value. equals,
 * hashCode and toString each cover every field in the same order.
 */
package com.calmerix.nova.ui;

/** Poster grid geometry for the library viewport, in dp. */
public final class NovaLibraryGridViewportSpec {
    public final int columns;
    public final int posterWidthDp;
    public final int posterHeightDp;
    public final int rowPitchDp;
    public final int fullRows;
    public final int peekDp;
    public final int topInsetDp;

    public NovaLibraryGridViewportSpec(
            int columns,
            int posterWidthDp,
            int posterHeightDp,
            int rowPitchDp,
            int fullRows,
            int peekDp,
            int topInsetDp
    ) {
        this.columns = columns;
        this.posterWidthDp = posterWidthDp;
        this.posterHeightDp = posterHeightDp;
        this.rowPitchDp = rowPitchDp;
        this.fullRows = fullRows;
        this.peekDp = peekDp;
        this.topInsetDp = topInsetDp;
    }

    @Override
    public boolean equals(Object other) {
        // There is no identity shortcut, but the field checks give the same answer for the same
        // instance. A null argument fails the instanceof test and returns false.
        if (!(other instanceof NovaLibraryGridViewportSpec)) {
            return false;
        }
        NovaLibraryGridViewportSpec that = (NovaLibraryGridViewportSpec) other;
        return columns == that.columns
                && posterWidthDp == that.posterWidthDp
                && posterHeightDp == that.posterHeightDp
                && rowPitchDp == that.rowPitchDp
                && fullRows == that.fullRows
                && peekDp == that.peekDp
                && topInsetDp == that.topInsetDp;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31. With columns = 1 and the rest
        // 0, the result is 31^6 = 887503681. Larger values wrap around in int arithmetic without
        // error.
        int result = columns;
        result = 31 * result + posterWidthDp;
        result = 31 * result + posterHeightDp;
        result = 31 * result + rowPitchDp;
        result = 31 * result + fullRows;
        result = 31 * result + peekDp;
        result = 31 * result + topInsetDp;
        return result;
    }

    @Override
    public String toString() {
        // Prints every field with its name, so two specs can be told apart in logs or test
        // failures.
        return "NovaLibraryGridViewportSpec(columns=" + columns
                + ", posterWidthDp=" + posterWidthDp
                + ", posterHeightDp=" + posterHeightDp
                + ", rowPitchDp=" + rowPitchDp
                + ", fullRows=" + fullRows
                + ", peekDp=" + peekDp
                + ", topInsetDp=" + topInsetDp
                + ")";
    }
}
