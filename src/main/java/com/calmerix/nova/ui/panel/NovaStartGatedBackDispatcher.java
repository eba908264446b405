/*
 * Sits between callers and a window's back dispatcher, wrapping each animation callback once and
 * remembering the wrapper, so registering and unregistering the same callback both reach the same
 * object on the window.
 */
package com.calmerix.nova.ui.panel;

import android.os.Build;
import android.window.OnBackAnimationCallback;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.HashMap;
import java.util.Objects;

/**
 * Delegates to the window's dispatcher, wrapping animation callbacks (API 34+) so that a back
 * invocation only reaches them after its gesture was seen to start.
 */
public final class NovaStartGatedBackDispatcher implements OnBackInvokedDispatcher {
    public final OnBackInvokedDispatcher window;
    public final NovaBackStartGate gate;
    /**
     * Maps each callback passed in to the object actually registered with the window; plain
     * callbacks map to themselves.
     */
    public final HashMap gated = new HashMap();

    public NovaStartGatedBackDispatcher(OnBackInvokedDispatcher window, NovaBackStartGate gate) {
        this.window = window;
        this.gate = (NovaBackStartGate) Objects.requireNonNull(gate);
    }

    @Override
    public final void registerOnBackInvokedCallback(int priority, OnBackInvokedCallback callback) {
        Objects.requireNonNull(callback);
        // Reusing a stored wrapper means a second registration of the same callback does not
        // create a second gate wrapper.
        OnBackInvokedCallback wrapped = (OnBackInvokedCallback) this.gated.get(callback);
        if (wrapped == null) {
            if (Build.VERSION.SDK_INT >= 34 && callback instanceof OnBackAnimationCallback) {
                wrapped = new StartGatedBackCallback((OnBackAnimationCallback) callback, this.gate);
            } else {
                wrapped = callback;
            }
            this.gated.put(callback, wrapped);
        }
        this.window.registerOnBackInvokedCallback(priority, wrapped);
    }

    @Override
    public final void unregisterOnBackInvokedCallback(OnBackInvokedCallback callback) {
        Objects.requireNonNull(callback);
        OnBackInvokedCallback wrapped = (OnBackInvokedCallback) this.gated.remove(callback);
        // A callback never registered here is passed through unchanged.
        this.window.unregisterOnBackInvokedCallback(wrapped != null ? wrapped : callback);
    }
}
