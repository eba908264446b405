package com.calmerix.nova.preferences;

/** One display mode as seen by the resolution picker: a size and a refresh rate. Immutable. */
public final class NovaDisplayMode {
    /** Mode size. */
    public final NovaSize size;
    /** Mode refresh rate. */
    public final int fps;

    public NovaDisplayMode(NovaSize size, int fps) {
        this.size = size;
        this.fps = fps;
    }

    /**
     * Modes of one size but different refresh rates are distinct, so a set keeps both.
     */
    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof NovaDisplayMode) {
                NovaDisplayMode mode = (NovaDisplayMode) o;
                if (size.equals(mode.size) && fps == mode.fps) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // fps is added unscaled, so 60 and 120 Hz modes of one size hash 60 apart.
        return size.hashCode() * 31 + fps;
    }

    @Override
    public final String toString() {
        return "NovaDisplayMode(size=" + size + ", fps=" + fps + ")";
    }
}
