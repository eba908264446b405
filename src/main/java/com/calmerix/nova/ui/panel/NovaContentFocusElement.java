/*
 * Supplies one shared modifier element that attaches a NovaContentFocusNode. All instances compare
 * equal and share one fixed hash, so the existing node is kept and update changes nothing.
 */
package com.calmerix.nova.ui.panel;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ModifierNodeElement;

/**
 * Singleton element; the node it creates needs nothing copied on update.
 */
final class NovaContentFocusElement extends ModifierNodeElement {
    public static final NovaContentFocusElement INSTANCE = new NovaContentFocusElement();

    private NovaContentFocusElement() {}

    @Override
    public final Modifier.Node create() {
        return new NovaContentFocusNode();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NovaContentFocusElement)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A fixed hash agrees with equals, under which every instance is equal.
        return -879076552;
    }

    @Override
    public final String toString() {
        return "NovaContentFocusElement";
    }

    @Override
    public final void update(Modifier.Node node) {
    }
}
