package com.calmerix.nova.preferences;

public final class NovaFourK$IsRecommended implements NovaFourK {
    /**
     * Use INSTANCE; equals still accepts any other IsRecommended, and the constant hashCode
     * matches that.
     */
    public static final NovaFourK$IsRecommended INSTANCE = new NovaFourK$IsRecommended();

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NovaFourK$IsRecommended)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -2064787749;
    }

    @Override
    public final String toString() {
        return "IsRecommended";
    }
}
