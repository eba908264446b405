/*
 * Stateless modifier element creating row-tracking nodes flagged as focus groups.
 */
package com.calmerix.nova.ui.panel;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ModifierNodeElement;

/** Tracks the bounds of a focus group row. */
final class NovaTrackedFocusGroupElement extends ModifierNodeElement {
    public static final NovaTrackedFocusGroupElement INSTANCE = new NovaTrackedFocusGroupElement();

    private NovaTrackedFocusGroupElement() {
    }

    @Override
    public final Modifier.Node create() {
        // Each attach gets a fresh node flagged focusGroup true and label false.
        return new NovaTrackedRowNode(false, true);
    }

    @Override
    public final void update(Modifier.Node node) {
    }

    /**
     * All instances compare equal, so on recomposition Compose keeps the existing node and update
     * has nothing to change.
     */
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof NovaTrackedFocusGroupElement);
    }

    public final int hashCode() {
        return -1773387216;
    }

    public final String toString() {
        return "NovaTrackedFocusGroupElement";
    }
}
