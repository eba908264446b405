package com.calmerix.nova;

import android.view.KeyEvent;
import android.view.View;

import com.calmerix.nova.ui.panel.NovaSurfaces;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Key dispatch for controller input in app menus. Case 1: to the open panel, through its key gate
 * (NovaSurfaces.dispatchControllerKey, ShowThemePickerFunction case 8: A as DPAD_CENTER, B back). Case 2: to
 * the screen, as the activity dispatches any key; a key the screen leaves goes on as the system
 * takes a controller's unhandled key: A as DPAD_CENTER, a direction moves the focus between views.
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
            new ShowThemePickerFunction(1, NovaSurfaces.of(activity), NovaSurfaces.class, "dispatchControllerKey",
                    "dispatchControllerKey(Landroid/view/KeyEvent;)Z", 0, 0, 8).invoke(event);
        } else if (!activity.dispatchKeyEvent(event)) {
            int keyCode = event.getKeyCode();
            int direction = keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                    : keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
            if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
                activity.dispatchKeyEvent(new KeyEvent(event.getDownTime(), event.getEventTime(), event.getAction(),
                        KeyEvent.KEYCODE_DPAD_CENTER, event.getRepeatCount(), event.getMetaState(), event.getDeviceId(),
                        event.getScanCode(), event.getFlags(), event.getSource()));
            } else if (direction != 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
                // As with a navigation key: touch mode ends (with nothing focused, the default view takes focus),
                // else focus goes on to the next view that way.
                View focused = activity.getWindow().getDecorView().findFocus();
                if (focused == null) {
                    activity.getWindow().getDecorView().requestFocusFromTouch();
                } else if (focused.requestFocusFromTouch()) {
                    View next = focused.focusSearch(direction);
                    if (next != null) next.requestFocus(direction);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
