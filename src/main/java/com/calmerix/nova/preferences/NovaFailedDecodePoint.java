package com.calmerix.nova.preferences;

/** A footprint at which decoding failed for a codec. Immutable. */
public final class NovaFailedDecodePoint {
    /** The codec that failed to decode at this footprint. */
    public final NovaCodecChoice codec;
    /** The failed frame size. */
    public final NovaSize size;
    /** The failed frame rate. */
    public final int fps;

    public NovaFailedDecodePoint(NovaCodecChoice codec, NovaSize size, int fps) {
        this.codec = codec;
        this.size = size;
        this.fps = fps;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof NovaFailedDecodePoint) {
                NovaFailedDecodePoint point = (NovaFailedDecodePoint) o;
                // codec is compared by reference with ==, size with equals; all three fields must
                // match.
                if (codec == point.codec && size.equals(point.size) && fps == point.fps) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Gives (31 * codec hash + size hash) * 31 + fps; a null codec or size makes this throw.
        int result = codec.hashCode() * 31;
        return (size.hashCode() + result) * 31 + fps;
    }

    @Override
    public final String toString() {
        return "NovaFailedDecodePoint(codec=" + codec + ", size=" + size + ", fps=" + fps + ")";
    }
}
