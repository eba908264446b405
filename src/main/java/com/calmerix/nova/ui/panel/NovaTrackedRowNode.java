package com.calmerix.nova.ui.panel;

import androidx.compose.ui.Modifier$Node;
import androidx.compose.ui.focus.FocusEventModifierNode;
import androidx.compose.ui.focus.FocusStateImpl;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode;
import androidx.compose.ui.node.GlobalPositionAwareModifierNode;
import androidx.compose.ui.node.HitTestResultKt;
import androidx.compose.ui.node.NodeCoordinator;
import androidx.tracing.Trace;

import java.util.HashMap;

import kotlin.math.MathKt;

/**
 * Registers this node's window bounds and focus state with the NovaRowTracker provided by
 * LocalNovaRowTracker, and removes the entry on detach.
 */
public final class NovaTrackedRowNode extends Modifier$Node implements GlobalPositionAwareModifierNode,
        FocusEventModifierNode,
        CompositionLocalConsumerModifierNode {
    /**
     * This is null until a tracker is found on positioning, and null again after detach.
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
    public final void onGloballyPositioned(NodeCoordinator coordinates) {
        NovaRowTracker tracker = this.tracker;
        if (tracker == null) {
            // Resolve the tracker lazily from the composition local.
            tracker = (NovaRowTracker) HitTestResultKt.currentValueOf(this,
                    NovaScrollEdgesKt.LocalNovaRowTracker);
            if (tracker != null) {
                this.tracker = tracker;
            }
            // With no tracker provided nothing is recorded, and the next positioning tries again.
            if (tracker == null) {
                return;
            }
        }
        // Rows are keyed by this node instance, since the node does not override equals.
        HashMap rows = tracker.rows;
        // Window bounds are the local origin mapped to the window, plus the measured size.
        Rect rect = MathKt.Rect_tz77jQw(coordinates.localToWindow_MK_Hz9U(0L),
                Trace.toSize_ozmzZPI(coordinates.measuredSize));
        NovaRowTracker.Entry entry = (NovaRowTracker.Entry) rows.get(this);
        // The first placement records the flags and the current focus. Later placements replace
        // only the bounds.
        if (entry == null) {
            rows.put(this, new NovaRowTracker.Entry(rect, this.focused, this.label, this.focusGroup));
        } else {
            entry.bounds = rect;
        }
    }

    @Override
    public final void onFocusEvent(FocusStateImpl focusState) {
        // Focus is stored even without a tracker, so an entry created later starts with the right
        // value.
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
                // Removing the row stops the tracker from holding bounds of a detached node.
                rows.remove(this);
            }
        }
        // Clearing it means a reattached node resolves the tracker again.
        this.tracker = null;
    }
}
