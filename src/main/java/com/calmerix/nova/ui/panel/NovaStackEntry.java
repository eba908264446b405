/*
 * Holds per-entry state for a page on a stack: an id, the non-null page, its own list scroll state
 * and focus requesters, and mutable focus, start and flag fields that other code reads and writes
 * directly.
 */
package com.calmerix.nova.ui.panel;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.ui.focus.FocusRequester;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;

public final class NovaStackEntry {
    public final long id;
    public final NovaPage page;
    public final LazyListState listState = new LazyListState(0, 0);
    public final FocusRequester initialRequester = new FocusRequester();
    public final FocusRequester groupRequester = new FocusRequester();
    public final HashMap requesters = new HashMap();
    /** -1 until set. */
    public int focusIndex = -1;
    /** -1 until set. */
    public int startIndex = -1;
    public Object focusKey;
    public Object startKey;
    public final HashSet holding = new HashSet();
    public boolean answered;
    public boolean shown;

    public NovaStackEntry(long id, NovaPage page) {
        this.id = id;
        // A null page throws NullPointerException here, so page is never null afterwards.
        this.page = (NovaPage) Objects.requireNonNull(page);
    }
}
