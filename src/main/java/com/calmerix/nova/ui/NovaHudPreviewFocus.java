package com.calmerix.nova.ui;

import java.util.LinkedHashSet;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Tracks which preview sources currently hold focus and reports whenever the set
 * switches between empty and non-empty.
 */
public final class NovaHudPreviewFocus {
    public final Function1<Boolean, Unit> report;
    public final LinkedHashSet<String> focused = new LinkedHashSet<>();

    public NovaHudPreviewFocus(Function1<Boolean, Unit> report) {
        this.report = report;
    }

    /**
     * Reports only on transitions: the first source to gain focus reports true, and the last one
     * to lose it reports false. Adding a source twice, or removing one that is absent, reports
     * nothing.
     */
    public final void update(String source, boolean hasFocus) {
        boolean wasFocused = !focused.isEmpty();
        if (hasFocus) {
            focused.add(source);
        } else {
            focused.remove(source);
        }
        boolean isFocused = !focused.isEmpty();
        if (isFocused != wasFocused) {
            report.invoke(isFocused);
        }
    }
}
