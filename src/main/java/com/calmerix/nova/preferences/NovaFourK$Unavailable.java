package com.calmerix.nova.preferences;

/** 4K is unavailable; carries the reason. */
public final class NovaFourK$Unavailable implements NovaFourK {
    public final NovaReason because;

    public NovaFourK$Unavailable(NovaReason because) {
        this.because = because;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof NovaFourK$Unavailable) {
                NovaFourK$Unavailable unavailable = (NovaFourK$Unavailable) o;
                // Two values are equal exactly when their reasons are equal; a null because throws
                // here and in hashCode.
                if (because.equals(unavailable.because)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return because.hashCode();
    }

    @Override
    public final String toString() {
        return "Unavailable(because=" + because + ")";
    }
}
