package com.calmerix.nova.preferences;

/** Decode capability for one codec: the decoder plus its decode points. Immutable. */
public final class NovaCodecCapability {
    /** The codec these points apply to. */
    public final NovaCodecChoice codec;
    /** Decoder implementation or codec name. */
    public final java.lang.String decoder;
    /** Decode points for this codec. */
    public final java.util.List points;

    /**
     * The list is kept as passed, not copied, so the caller must not change it afterwards; equals
     * and hashCode read it live.
     */
    public NovaCodecCapability(NovaCodecChoice codec, java.lang.String decoder, java.util.List points) {
        this.codec = codec;
        this.decoder = decoder;
        this.points = points;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof NovaCodecCapability) {
                NovaCodecCapability capability = (NovaCodecCapability) o;
                // codec is compared by reference; decoder and points by value, with points equal
                // only in the same order; a null decoder or points throws.
                if (codec == capability.codec && decoder.equals(capability.decoder)
                        && points.equals(capability.points)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds codec, decoder, points in that order, each step multiplying by 31.
        int result = codec.hashCode() * 31;
        result = (decoder.hashCode() + result) * 31;
        return points.hashCode() + result;
    }

    @Override
    public final java.lang.String toString() {
        return "NovaCodecCapability(codec=" + codec + ", decoder=" + decoder + ", points=" + points + ")";
    }
}
