/*
 * Stateless modifier element creating row-tracking nodes with neither label nor focusGroup set.
 */
package com.calmerix.nova.ui.panel;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ModifierNodeElement;

/** Tracks the bounds of a plain row. */
final class NovaTrackedRowElement extends ModifierNodeElement {
    public static final NovaTrackedRowElement INSTANCE = new NovaTrackedRowElement();

    private NovaTrackedRowElement() {
    }

    @Override
    public final Modifier.Node create() {
        // Both flags false mark the entry as a plain row.
        return new NovaTrackedRowNode(false, false);
    }

    @Override
    public final void update(Modifier.Node node) {
    }

    /**
     * Instances compare equal, so Compose keeps the attached node across recompositions.
     */
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof NovaTrackedRowElement);
    }

    public final int hashCode() {
        // Fixed hash, consistent with equals treating every instance alike.
        return -1549212057;
    }

    public final String toString() {
        return "NovaTrackedRowElement";
    }
}
