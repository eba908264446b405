package com.calmerix.nova;

import android.view.KeyEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Key dispatch for controller input in app menus. Case 1: to the open panel, through the window's
 * views (the panel is a view of the window) without the activity's own key handling. Case 2: to
 * the screen, as the activity dispatches any key.
 */
public final class NovaActivity$$ExternalSyntheticLambda1 implements Function1<KeyEvent, Unit> {
    private final NovaActivity activity;
    private final int classId;

    public NovaActivity$$ExternalSyntheticLambda1(NovaActivity activity, int classId) {
        this.activity = activity;
        this.classId = classId;
    }

    @Override
    public Unit invoke(KeyEvent event) {
        if (classId == 1) {
            activity.getWindow().getDecorView().dispatchKeyEvent(event);
        } else {
            activity.dispatchKeyEvent(event);
        }
        return Unit.INSTANCE;
    }
}
