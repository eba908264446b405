/*
 * The wrapper is built on the first call and reused on later calls. getBackStartGate() is
 * therefore read once, and the wrapper keeps the gate returned at that moment.
 */
package com.calmerix.nova.ui.panel;

import android.window.OnBackInvokedDispatcher;

import java.util.Objects;

/**
 * Wraps the window's `OnBackInvokedDispatcher` once in a [NovaStartGatedBackDispatcher] that
 * applies the window's back start gate, and hands out that same wrapper afterwards.
 */
final class NovaPanelWindowApi33 extends NovaPanelWindow {
    /**
     * Null until getOnBackInvokedDispatcher first runs.
     */
    private NovaStartGatedBackDispatcher startGatedBack;

    public NovaPanelWindowApi33(NovaWindowPlacement placement, NovaSurfaces surfaces) {
        super(placement, surfaces);
    }

    @Override
    public OnBackInvokedDispatcher getOnBackInvokedDispatcher() {
        if (startGatedBack != null) {
            return startGatedBack;
        }

        // Throws NullPointerException if the superclass returns no dispatcher, instead of wrapping
        // null.
        OnBackInvokedDispatcher dispatcher = Objects.requireNonNull(super.getOnBackInvokedDispatcher());
        startGatedBack = new NovaStartGatedBackDispatcher(dispatcher, getBackStartGate());
        return startGatedBack;
    }
}
