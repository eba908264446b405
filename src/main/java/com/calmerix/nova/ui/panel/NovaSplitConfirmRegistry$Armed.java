/*
 * One armed split confirm: its root view, the holder of its bounds, and the callback that cancels
 * it.
 */
package com.calmerix.nova.ui.panel;

import android.view.View;

import java.lang.ref.WeakReference;

import okhttp3.Handshake$Companion$$ExternalSyntheticLambda0;

public final class NovaSplitConfirmRegistry$Armed {
    public final Handshake$Companion$$ExternalSyntheticLambda0 bounds;
    public final NovaSplitConfirmKt$$ExternalSyntheticLambda1 cancel;
    /**
     * Weak, so the registry never keeps a view alive. Once the view is collected, the entry
     * matches no root.
     */
    public final WeakReference root;

    public NovaSplitConfirmRegistry$Armed(View root, Handshake$Companion$$ExternalSyntheticLambda0 bounds,
            NovaSplitConfirmKt$$ExternalSyntheticLambda1 cancel) {
        this.bounds = bounds;
        this.cancel = cancel;
        this.root = new WeakReference<>(root);
    }
}
