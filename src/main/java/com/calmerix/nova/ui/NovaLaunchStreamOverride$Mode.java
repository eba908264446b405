/*
 * Compares width, height and fps field by field, so equal modes hash alike and can act as map keys
 * or set members.
 */
package com.calmerix.nova.ui;

/**
 * Resolution and frame rate requested for a launch.
 */
public final class NovaLaunchStreamOverride$Mode {
    public final int width;
    public final int height;
    public final int fps;

    public NovaLaunchStreamOverride$Mode(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NovaLaunchStreamOverride$Mode)) return false;
        NovaLaunchStreamOverride$Mode o = (NovaLaunchStreamOverride$Mode) other;
        return this.width == o.width && this.height == o.height && this.fps == o.fps;
    }

    @Override
    public int hashCode() {
        // For Mode(1920, 1080, 60), 1920 * 31 + 1080 = 60600, then 60600 * 31 + 60 = 1878660.
        int result = width;
        result = 31 * result + height;
        result = 31 * result + fps;
        return result;
    }

    @Override
    public String toString() {
        return "Mode(width=" + width + ", height=" + height + ", fps=" + fps + ")";
    }
}
