/*
 * Modifier element that attaches a focus hint to a composable: create builds a NovaFocusHintNode
 * that carries the hint, and update copies a new hint onto an existing node. Equality and hashing
 * depend only on the hint, so Compose can skip update when the hint is unchanged.
 */
package com.calmerix.nova.ui.panel;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ModifierNodeElement;

/** Attaches a {@link NovaFocusHint} to a focusable leaf. */
final class NovaFocusHintElement extends ModifierNodeElement {
    public final NovaFocusHint hint;

    public NovaFocusHintElement(NovaFocusHint hint) {
        this.hint = hint;
    }

    @Override
    public final Modifier.Node create() {
        NovaFocusHintNode node = new NovaFocusHintNode();
        node.hint = this.hint;
        return node;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NovaFocusHintElement)) {
            return false;
        }
        NovaFocusHintElement element = (NovaFocusHintElement) o;
        // Hints are enum constants, so an identity comparison is enough; two elements with null
        // hints compare equal.
        return this.hint == element.hint;
    }

    @Override
    public final int hashCode() {
        NovaFocusHint hint = this.hint;
        // A null hint hashes to 0, which matches equals treating two null hints as equal.
        if (hint == null) {
            return 0;
        }
        return hint.hashCode();
    }

    @Override
    public final String toString() {
        return "NovaFocusHintElement(hint=" + this.hint + ')';
    }

    @Override
    public final void update(Modifier.Node node) {
        NovaFocusHintNode node2 = (NovaFocusHintNode) node;
        // Calling getClass makes a null node fail here before any field is written.
        node2.getClass();
        NovaFocusHint hint = this.hint;
        node2.hint = hint;
        // claimed is set only while the node has focus, so the new hint is pushed to the shared
        // state right away, without waiting for another focus change.
        NovaFocusHintState novaFocusHintState = node2.claimed;
        if (novaFocusHintState != null) {
            novaFocusHintState.owner = node2;
            novaFocusHintState.setHint(hint);
        }
    }
}
