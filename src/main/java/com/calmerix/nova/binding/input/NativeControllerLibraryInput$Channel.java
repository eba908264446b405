package com.calmerix.nova.binding.input;

/**
 * Per-device holder for UI key state. It starts fresh so the first report seeds suppression of
 * held buttons.
 */
public final class NativeControllerLibraryInput$Channel {
    public final NativeControllerLibraryInput$UiKeys keys;
    // The next published state comes from a fresh controller; held buttons are
    // suppressed before any are delivered to the UI.
    public boolean fresh;

    public NativeControllerLibraryInput$Channel(NativeControllerLibraryInput$UiKeys keys) {
        this.keys = keys;
        fresh = true;
    }
}
