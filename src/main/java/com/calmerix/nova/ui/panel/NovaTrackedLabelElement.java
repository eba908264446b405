/*
 * Stateless modifier element creating row-tracking nodes flagged as labels.
 */
package com.calmerix.nova.ui.panel;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ModifierNodeElement;

/** Tracks the bounds of a row's label. */
final class NovaTrackedLabelElement extends ModifierNodeElement {
    public static final NovaTrackedLabelElement INSTANCE = new NovaTrackedLabelElement();

    private NovaTrackedLabelElement() {
    }

    @Override
    public final Modifier.Node create() {
        // Flags are label true and focusGroup false; update leaves them alone, since the element
        // has no parameters.
        return new NovaTrackedRowNode(true, false);
    }

    @Override
    public final void update(Modifier.Node node) {
    }

    /**
     * Instances compare equal, so Compose reuses the existing node instead of recreating it.
     */
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof NovaTrackedLabelElement);
    }

    public final int hashCode() {
        return -362284339;
    }

    public final String toString() {
        return "NovaTrackedLabelElement";
    }
}
