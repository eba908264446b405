package com.calmerix.nova.ui.panel;

import androidx.compose.ui.focus.FocusRequester;

/** The opener is a Compose focusable. */
public final class NovaFocusReturn$Compose implements NovaFocusReturn {
    /**
     * Held strongly, unlike the weak reference in the View variant.
     */
    public final FocusRequester requester;

    public NovaFocusReturn$Compose(FocusRequester requester) {
        this.requester = requester;
    }
}
