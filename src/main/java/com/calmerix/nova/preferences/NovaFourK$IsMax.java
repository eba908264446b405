package com.calmerix.nova.preferences;

public final class NovaFourK$IsMax implements NovaFourK {
    public static final NovaFourK$IsMax INSTANCE = new NovaFourK$IsMax();

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NovaFourK$IsMax)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A fixed hash fits equals, which treats every IsMax as equal to every other.
        return 33234404;
    }

    @Override
    public final String toString() {
        return "IsMax";
    }
}
