/*
 * Wraps an animation back callback so that an invocation runs only after a started gesture; start,
 * progress and cancel pass straight through, while the shared gate is cleared on both cancel and
 * invoke.
 */
package com.calmerix.nova.ui.panel;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;

import java.util.Objects;

/**
 * Forwards back events to the wrapped callback, but passes an invocation on only if the gesture's
 * start was seen; the gate is reset on invoke and cancel.
 */
public final class StartGatedBackCallback implements OnBackAnimationCallback {
    public final OnBackAnimationCallback callback;
    public final NovaBackStartGate gate;

    public StartGatedBackCallback(OnBackAnimationCallback callback, NovaBackStartGate gate) {
        this.callback = (OnBackAnimationCallback) Objects.requireNonNull(callback);
        this.gate = (NovaBackStartGate) Objects.requireNonNull(gate);
    }

    @Override
    public final void onBackCancelled() {
        // Clearing before forwarding means a later invoke without a new start is dropped.
        this.gate.started = false;
        this.callback.onBackCancelled();
    }

    @Override
    public final void onBackInvoked() {
        NovaBackStartGate gate = this.gate;
        boolean started = gate.started;
        // Read, then clear, so each start lets at most one invocation through.
        gate.started = false;
        if (started) {
            this.callback.onBackInvoked();
        }
    }

    @Override
    public final void onBackProgressed(BackEvent backEvent) {
        Objects.requireNonNull(backEvent);
        this.callback.onBackProgressed(backEvent);
    }

    @Override
    public final void onBackStarted(BackEvent backEvent) {
        Objects.requireNonNull(backEvent);
        // Set on start; the dispatcher builds every wrapper on the same gate, so all of its
        // wrappers see this flag.
        this.gate.started = true;
        this.callback.onBackStarted(backEvent);
    }
}
