/*
 * Bundles several key and focus callbacks in one class, and invoke picks the behaviour per
 * instance from classId. Id 0 reads key events without consuming them, id 1 makes the focus target
 * unfocusable, and any other id consumes spacebar events. The two shared instances cover ids 1 and
 * 2.
 */
package com.calmerix.nova.ui;

import android.view.KeyEvent;

import androidx.compose.ui.focus.FocusProperties;
import androidx.compose.ui.input.key.r8.Key;
import androidx.compose.ui.input.key.r8.Key_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Key and focus lambdas of the poster card, selected by classId. */
public final class NovaLibraryPosterCardKeyFunction implements Function1 {
    public static final NovaLibraryPosterCardKeyFunction FOCUS_BLOCKER = new NovaLibraryPosterCardKeyFunction(1);
    public static final NovaLibraryPosterCardKeyFunction SPACEBAR_KEY = new NovaLibraryPosterCardKeyFunction(2);

    /**
     * Chooses the branch in invoke and fixes what obj must be: a FocusProperties for 1 and a
     * Compose KeyEvent otherwise, or the cast fails.
     */
    public final int classId;

    public NovaLibraryPosterCardKeyFunction(int i) {
        this.classId = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                return interceptDirectionKey(((androidx.compose.ui.input.key.KeyEvent) obj).getNativeKeyEvent());
            case 1:
                ((FocusProperties) obj).setCanFocus(false);
                return Unit.INSTANCE;
            default:
                return isSpacebar(((androidx.compose.ui.input.key.KeyEvent) obj).getNativeKeyEvent());
        }
    }

    /**
     * Never consumes the event, so every key press passes on to the next handler.
     */
    private static Boolean interceptDirectionKey(KeyEvent nativeKeyEvent) {
        // 2 is KeyEventType.KeyDown
        if (Key_androidKt.getType_ZmokQxo(nativeKeyEvent) != 2) {
            // Any event type other than KeyDown exits here before the key code is read.
            return false;
        }
        long key = Key_androidKt.Key(nativeKeyEvent.getKeyCode());
        if (!Key.equals_impl0(key, Key.DirectionLeft)) {
            Key.equals_impl0(key, Key.DirectionRight);
        }

        return Boolean.valueOf(false);
    }

    /** Consumes the event when it is the spacebar. */
    private static Boolean isSpacebar(KeyEvent nativeKeyEvent) {
        long key = Key_androidKt.Key(nativeKeyEvent.getKeyCode());

        // The event type is not checked, so both press and release of the spacebar are consumed.
        return Boolean.valueOf(Key.equals_impl0(key, Key.Spacebar));
    }
}
