package com.calmerix.nova.ui.panel;

import java.util.Objects;

import kotlin.jvm.functions.Function0;

/**
 * Runs actions only while the posted check reports true.
 */
public final class NovaStateActions {
    public final Function0<Boolean> posted;

    public NovaStateActions(Function0<Boolean> posted) {
        this.posted = posted;
    }

    /** Runs the action if the posted check holds; otherwise drops it. */
    public final void run(NovaAction action) {
        Objects.requireNonNull(action);
        // The check runs on every call. While it reports false, the action is dropped, not queued.
        if (this.posted.invoke()) {
            action.getRun().invoke();
        }
    }
}
