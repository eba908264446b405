/*
 * Modifier node that publishes its hint to the shared NovaFocusHintState from the
 * LocalNovaFocusHint composition local while it or a descendant has focus. On gaining focus it
 * becomes the state's owner and records the state in claimed. On losing focus or detaching it
 * clears the hint only if it is still the owner, so a node that has taken over meanwhile keeps its
 * hint.
 */
package com.calmerix.nova.ui.panel;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusEventModifierNode;
import androidx.compose.ui.focus.FocusState;
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode;
import androidx.compose.ui.node.r8.HitTestResultKt;

public final class NovaFocusHintNode extends Modifier.Node implements FocusEventModifierNode, CompositionLocalConsumerModifierNode {
    public NovaFocusHintState claimed;
    public NovaFocusHint hint;

    @Override
    public final void onDetach() {
        NovaFocusHintState novaFocusHintState = this.claimed;
        if (novaFocusHintState != null && novaFocusHintState.owner == this) {
            novaFocusHintState.owner = null;
            novaFocusHintState.setHint(null);
        }
        // claimed is cleared in every case, so a later update no longer writes to the state.
        this.claimed = null;
    }

    @Override
    public final void onFocusEvent(FocusState focusStateImpl) {
        // The state is read on each focus event rather than cached; when none is provided, the
        // event is ignored.
        NovaFocusHintState novaFocusHintState = (NovaFocusHintState) HitTestResultKt.currentValueOf(this,
                NovaPageStackHostKt.LocalNovaFocusHint);
        if (novaFocusHintState == null) {
            return;
        }
        // hasFocus is also true when a descendant holds focus, so a hint on a container claims the
        // state for focus anywhere inside it.
        if (focusStateImpl.getHasFocus()) {
            NovaFocusHint hint = this.hint;
            novaFocusHintState.owner = this;
            novaFocusHintState.setHint(hint);
            this.claimed = novaFocusHintState;
            return;
        }
        if (novaFocusHintState.owner == this) {
            novaFocusHintState.owner = null;
            novaFocusHintState.setHint(null);
        }
        this.claimed = null;
    }
}
