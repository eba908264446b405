package com.calmerix.nova.ui.panel;

import com.calmerix.nova.utils.Dialog$$ExternalSyntheticLambda1;

import java.util.Objects;

/**
 * Runs actions only while the posted check reports true.
 */
public final class NovaStateActions {
    public final Dialog$$ExternalSyntheticLambda1 posted;

    public NovaStateActions(Dialog$$ExternalSyntheticLambda1 posted) {
        this.posted = posted;
    }

    /** Runs the action if the posted check holds; otherwise drops it. */
    public final void run(NovaAction action) {
        Objects.requireNonNull(action);
        // The check runs on every call. While it reports false, the action is dropped, not queued.
        if (((Boolean) this.posted.invoke()).booleanValue()) {
            action.run.invoke();
        }
    }
}
