package com.calmerix.nova.ui.panel;

import android.view.View;

import java.lang.ref.WeakReference;

/** The opener is a View, held weakly. */
public final class NovaFocusReturn$View implements NovaFocusReturn {
    /**
     * Cleared once the View is collected; get() then returns null.
     */
    public final WeakReference<View> ref;

    public NovaFocusReturn$View(View view) {
        ref = new WeakReference<>(view);
    }
}
