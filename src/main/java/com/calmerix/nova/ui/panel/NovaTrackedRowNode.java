/*
 * Keeps one NovaRowTracker entry per attached node, keyed by the node itself: positioning creates
 * the entry or refreshes its window bounds, focus events update its focused flag, and detach
 * removes it. The tracker comes from a composition local and is cached once found. Focus events
 * that arrive before the entry exists are held in the focused field and copied in when the entry
 * is created.
 */
package com.calmerix.nova.ui.panel;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusEventModifierNode;
import androidx.compose.ui.focus.FocusState;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode;
import androidx.compose.ui.node.GlobalPositionAwareModifierNode;
import androidx.compose.ui.node.r8.HitTestResultKt;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.layout.LayoutCoordinatesKt;

import java.util.HashMap;

/**
 * Registers this node's window bounds and focus state with the NovaRowTracker provided by
 * LocalNovaRowTracker, and removes the entry on detach.
 */
public final class NovaTrackedRowNode extends Modifier.Node implements GlobalPositionAwareModifierNode,
        FocusEventModifierNode,
        CompositionLocalConsumerModifierNode {
    /**
     * Null until resolved in onGloballyPositioned, and null again after detach.
     */
    public NovaRowTracker tracker;
    /** Last focus state reported by onFocusEvent. */
    public boolean focused;
    public final boolean label;
    public final boolean focusGroup;

    public NovaTrackedRowNode(boolean label, boolean focusGroup) {
        this.label = label;
        this.focusGroup = focusGroup;
    }

    @Override
    public final void onGloballyPositioned(LayoutCoordinates coordinates) {
        NovaRowTracker tracker = this.tracker;
        if (tracker == null) {
            // Resolve the tracker lazily from the composition local.
            tracker = (NovaRowTracker) HitTestResultKt.currentValueOf(this,
                    NovaScrollEdgesKt.getLocalNovaRowTracker());
            // If no tracker is provided, positioning is ignored and the lookup is retried on the
            // next callback.
            if (tracker != null) {
                this.tracker = tracker;
            }
            if (tracker == null) {
                return;
            }
        }
        HashMap rows = tracker.rows;
        // Window bounds: the node's bounds mapped to the window, unclipped.
        Rect rect = LayoutCoordinatesKt.boundsInWindow(coordinates, false);
        NovaRowTracker.Entry entry = (NovaRowTracker.Entry) rows.get(this);
        // Label and focusGroup are fixed when the entry is created; later positioning only
        // replaces the bounds.
        if (entry == null) {
            rows.put(this, new NovaRowTracker.Entry(rect, this.focused, this.label, this.focusGroup));
        } else {
            entry.bounds = rect;
        }
    }

    @Override
    public final void onFocusEvent(FocusState focusState) {
        // hasFocus is true when this node or any descendant holds focus, so a row counts as
        // focused while a child of it is.
        this.focused = focusState.getHasFocus();
        NovaRowTracker tracker = this.tracker;
        if (tracker != null) {
            HashMap rows = tracker.rows;
            if (rows != null) {
                NovaRowTracker.Entry entry = (NovaRowTracker.Entry) rows.get(this);
                if (entry != null) {
                    entry.focused = this.focused;
                }
            }
        }
    }

    @Override
    public final void onDetach() {
        NovaRowTracker tracker = this.tracker;
        if (tracker != null) {
            HashMap rows = tracker.rows;
            if (rows != null) {
                rows.remove(this);
            }
        }
        // Clearing the cache makes a reattached node look up the composition local again.
        this.tracker = null;
    }
}
