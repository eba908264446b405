package com.calmerix.nova.preferences;

/**
 * The display's native size, and whether system-bar insets were removed from it
 * ([insetsRemoved]).
 */
public final class NovaDeviceListOptions$NativeSize {
    public final int width;
    public final int height;
    public final boolean insetsRemoved;

    public NovaDeviceListOptions$NativeSize(int width, int height, boolean insetsRemoved) {
        this.width = width;
        this.height = height;
        this.insetsRemoved = insetsRemoved;
    }

    @Override
    public final boolean equals(Object o) {
        // The same width and height with a different insetsRemoved flag are not equal.
        if (this == o) {
            return true;
        }
        if (!(o instanceof NovaDeviceListOptions$NativeSize)) {
            return false;
        }
        NovaDeviceListOptions$NativeSize size = (NovaDeviceListOptions$NativeSize) o;
        if (width != size.width) {
            return false;
        }
        if (height != size.height) {
            return false;
        }
        return insetsRemoved == size.insetsRemoved;
    }

    @Override
    public final int hashCode() {
        // For 1920 x 1080 with insets removed: (1920 * 31 + 1080) * 31 + 1231 = 1879831.
        return (width * 31 + height) * 31 + (insetsRemoved ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return "NativeSize(width=" + width + ", height=" + height + ", insetsRemoved=" + insetsRemoved + ")";
    }
}
