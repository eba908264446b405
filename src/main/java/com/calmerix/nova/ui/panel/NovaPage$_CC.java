package com.calmerix.nova.ui.panel;

import androidx.compose.runtime.Composer;
import java.util.Collections;
import java.util.List;

/** The desugared default of {@link NovaPage}'s controller hints: no hints. */
public final class NovaPage$_CC {
    private NovaPage$_CC() {}

    public static List $default$getControllerHints(Composer composer) {
        return Collections.emptyList();
    }
}
