package com.calmerix.nova.binding.input;

/**
 * One wrapper per channel. Callers reach the controller keys through keys.keys.
 */
public final class NativeControllerLibraryInput$UiKeys {
    public final NativeControllerUiKeys keys;

    public NativeControllerLibraryInput$UiKeys(NativeControllerUiKeys keys) {
        this.keys = keys;
    }
}
