package androidx.activity;

import android.app.Activity;

import com.calmerix.nova.ui.panel.NovaPanelState;
import com.calmerix.nova.ui.panel.NovaRowsKt;

import kotlin.jvm.functions.Function0;

/**
 * The app's merged lambda kept under a library's synthetic name (the library has no such class).
 * Case 29: the panel that owns controller input on the activity, that is its open panel, or null.
 */
public final class ComponentActivity$$ExternalSyntheticLambda1 implements Function0<Object> {
    private final int classId;
    private final Object captured;

    public ComponentActivity$$ExternalSyntheticLambda1(int classId, Object captured) {
        this.classId = classId;
        this.captured = captured;
    }

    @Override
    public Object invoke() {
        if (classId != 29) throw new IllegalStateException("case " + classId);
        NovaPanelState panel = NovaRowsKt.of((Activity) captured).getPanel();
        return panel.isOpen() ? panel : null;
    }
}
