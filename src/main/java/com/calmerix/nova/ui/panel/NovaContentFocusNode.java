/*
 * Modifier node that stores in contentHasFocus whether it or a descendant holds focus, and
 * registers under the NovaViewBridge traverse key so tree traversal can find it.
 */
package com.calmerix.nova.ui.panel;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusEventModifierNode;
import androidx.compose.ui.focus.FocusState;
import androidx.compose.ui.node.TraversableNode;

/**
 * Tracks whether focus is within the content pane.
 */
public final class NovaContentFocusNode extends Modifier.Node implements FocusEventModifierNode, TraversableNode {
    public boolean contentHasFocus;

    @Override
    public final Object getTraverseKey() {
        return NovaViewBridge.INSTANCE;
    }

    @Override
    public final void onFocusEvent(FocusState focusState) {
        contentHasFocus = focusState.getHasFocus();
    }
}
