package com.calmerix.nova.preferences;

/** One footprint (frame size and frame rate) a codec can decode at. Immutable. */
public final class NovaDecodePoint {
    /** The frame size. */
    public final NovaSize size;
    /** The frame rate. */
    public final int fps;
    /** Whether this point is covered by another point. */
    public final boolean covered;

    public NovaDecodePoint(NovaSize size, int fps, boolean covered) {
        this.size = size;
        this.fps = fps;
        this.covered = covered;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof NovaDecodePoint) {
                NovaDecodePoint point = (NovaDecodePoint) o;
                // covered counts toward equality, so the same size and fps with a different
                // covered flag is a different point.
                if (size.equals(point.size) && fps == point.fps && covered == point.covered) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        return (size.hashCode() * 31 + fps) * 31 + (covered ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return "NovaDecodePoint(size=" + size + ", fps=" + fps + ", covered=" + covered + ")";
    }
}
