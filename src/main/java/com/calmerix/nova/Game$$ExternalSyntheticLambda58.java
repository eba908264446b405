package com.calmerix.nova;

import android.view.KeyEvent;

import com.calmerix.nova.binding.input.NativeControllerLibraryInput;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Case 8 of the stream's merged one-argument callback (GameLambda58, still left out): a controller
 * key goes to the panel when one owns input (first capture non-null), else to the screen.
 */
public final class Game$$ExternalSyntheticLambda58 implements Function1<KeyEvent, Unit> {
    private final Object firstCapture;
    private final int classId;
    private final Object secondCapture;

    public Game$$ExternalSyntheticLambda58(Object firstCapture, int classId, Object secondCapture) {
        this.firstCapture = firstCapture;
        this.classId = classId;
        this.secondCapture = secondCapture;
    }

    @Override
    public Unit invoke(KeyEvent event) {
        if (classId != 8) throw new IllegalStateException("case " + classId);
        NativeControllerLibraryInput input = (NativeControllerLibraryInput) secondCapture;
        (firstCapture != null ? input.dispatchToPanel : input.dispatchToScreen).invoke(event);
        return Unit.INSTANCE;
    }
}
