package com.calmerix.nova.ui;

import kotlin.jvm.functions.Function0;

/** A system row: its key, title and caption string resources and click action. */
public final class NovaLibrarySystemRow {
    /**
     * title and caption hold resource ids, not display text.
     */
    public final String key;
    public final int title;
    public final int caption;
    public final Function0<kotlin.Unit> onClick;

    public NovaLibrarySystemRow(String key, int title, int caption, Function0<kotlin.Unit> onClick) {
        this.key = key;
        this.title = title;
        this.caption = caption;
        this.onClick = onClick;
    }
}
