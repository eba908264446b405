package com.calmerix.nova.ui.panel;

/** No focus return target. */
public final class NovaFocusReturn$None implements NovaFocusReturn {
    public static final NovaFocusReturn$None INSTANCE = new NovaFocusReturn$None();

    @Override
    public final boolean equals(java.lang.Object other) {
        if (this == other) return true;
        if (!(other instanceof NovaFocusReturn$None)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // A fixed constant keeps hashCode consistent with equals, which treats every instance of
        // this type as equal.
        return 1880966691;
    }

    @Override
    public final java.lang.String toString() {
        return "None";
    }
}
