package com.calmerix.nova.preferences;

/** A bitrate recommendation and the rule that produced it. Immutable. */
public final class NovaBitrateRecommendation {
    /** Recommended bitrate in kilobits per second. */
    public final int kbps;
    /** The rule used to compute [kbps]. */
    public final NovaBitrateBasis basis;

    public NovaBitrateRecommendation(int kbps, NovaBitrateBasis basis) {
        this.kbps = kbps;
        this.basis = basis;
    }

    /**
     * Equal only when both kbps and basis match; basis is compared with == because it is an enum.
     */
    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof NovaBitrateRecommendation) {
                NovaBitrateRecommendation recommendation = (NovaBitrateRecommendation) o;
                if (kbps == recommendation.kbps && basis == recommendation.basis) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Gives 31 * kbps + basis hash, matching equals; a null basis makes this throw.
        int result = kbps * 31;
        return basis.hashCode() + result;
    }

    @Override
    public final String toString() {
        return "NovaBitrateRecommendation(kbps=" + kbps + ", basis=" + basis + ")";
    }
}
